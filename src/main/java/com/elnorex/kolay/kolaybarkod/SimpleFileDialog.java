/*
 * Browses external storage one folder per AlertDialog, starting at its root. Choosing ".." or a
 * folder shows a new dialog for that folder. Choosing a file passes its absolute path to the
 * listener. Each dialog's item list is captured by its own click handler, so nothing else carries
 * state between levels besides the context and the listener.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A file picker on external storage. The list holds ".." to go up, then the folders (ending in
 * "/"), then the files. A folder opens when chosen; a file is handed to the listener as its
 * absolute path.
 */
public class SimpleFileDialog {

    public interface SimpleFileDialogListener {
        void onChosenDir(String chosenDir);
    }

    public String Default_File_Name = "";
    private final Context m_context;
    private final SimpleFileDialogListener m_listener;

    /**
     * Only "FileOpen" is used: choosing a file ends the dialog.
     */
    public SimpleFileDialog(Context context, String fileSelectType, SimpleFileDialogListener listener) {
        m_context = context;
        m_listener = listener;
    }

    public void chooseFile_or_Dir() {
        KlasorGoster(Environment.getExternalStorageDirectory());
    }

    private void KlasorGoster(final File klasor) {
        final ArrayList<String> elemanlar = new ArrayList<String>();
        // At the filesystem root there is no parent, so ".." is not offered.
        if (klasor.getParentFile() != null)
            elemanlar.add("..");
        File[] dosyalar = klasor.listFiles();
        // listFiles gives null for an unreadable folder or a non-folder. An empty array then
        // leaves only "..", if any.
        if (dosyalar == null)
            dosyalar = new File[0];
        // All entries share one folder, so sorting the File objects orders them by name.
        Arrays.sort(dosyalar);
        // Two passes put folders before files. The "/" suffix is how the click handler tells a
        // folder apart, because a file name cannot contain "/".
        for (File dosya : dosyalar)
            if (dosya.isDirectory())
                elemanlar.add(dosya.getName() + "/");
        for (File dosya : dosyalar)
            if (dosya.isFile())
                elemanlar.add(dosya.getName());

        // A list-item click dismisses the dialog, so each step replaces the previous dialog.
        new AlertDialog.Builder(m_context)
                .setTitle(klasor.getAbsolutePath())
                .setItems(elemanlar.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes elemanlar, because the items array was built from it in
                        // the same order.
                        String secim = elemanlar.get(which);
                        if (secim.equals(".."))
                            KlasorGoster(klasor.getParentFile());
                        else if (secim.endsWith("/"))
                            KlasorGoster(new File(klasor, secim.substring(0, secim.length() - 1)));
                        else if (m_listener != null)
                            m_listener.onChosenDir(new File(klasor, secim).getAbsolutePath());
                    }
                })
                .setNegativeButton(m_context.getString(R.string.CANCEL), null)
                .show();
    }
}
