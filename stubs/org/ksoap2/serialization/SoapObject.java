// Replacement for the ksoap2 library, written for this project (stubs/): only what the app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;

/** A SOAP element: the request's method element, or an answer element that has child elements. */
public class SoapObject {
    final String namespace;
    final String name;
    final ArrayList<PropertyInfo> ozellikler = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        ozellikler.add(propertyInfo);
        return this;
    }

    public int getPropertyCount() {
        return ozellikler.size();
    }

    public Object getProperty(int index) {
        return ozellikler.get(index).value;
    }

    public String getPropertyAsString(int index) {
        return String.valueOf(getProperty(index));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PropertyInfo p : ozellikler)
            sb.append(p.name).append('=').append(p.value).append("; ");
        return sb.append('}').toString();
    }
}
