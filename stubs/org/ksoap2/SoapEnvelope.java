// Replacement for the ksoap2 library, written for this project (stubs/): only what the app calls.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
