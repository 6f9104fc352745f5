/*
 * Stores each note as a UTF-8 file named by its title plus ".txt" in the app's private files
 * folder. fileExists and readFile build that path under getFilesDir, which is the same folder that
 * openFileOutput writes to, so a written title reads back unchanged. Read and write errors are
 * printed and then swallowed, so callers see "" or no change rather than an exception.
 */
package com.zenratia.typingchallenge.notes;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A note is a text file in the app's files folder, named by its title plus TEXT_FILE_EXTENSION.
 */
public class HelperUtils {
    public static final String TEXT_FILE_EXTENSION = ".txt";
    public static final String PREFERENCE_COLOUR_FONT = "colour_font";

    public static boolean fileExists(Context context, String title) {
        return new File(context.getFilesDir(), title + TEXT_FILE_EXTENSION).exists();
    }

    /**
     * The note's text, or "" when it cannot be read.
     */
    public static String readFile(Context context, String title) {
        File file = new File(context.getFilesDir(), title + TEXT_FILE_EXTENSION);
        // The buffer is sized from the file length. A missing file reports length 0, and opening
        // it throws FileNotFoundException, which is caught below as an IOException.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream input = new DataInputStream(new FileInputStream(file))) {
            // readFully fills the whole buffer or throws EOFException, so a file that shrank after
            // the length was read also falls through to "".
            input.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeFile(Context context, String title, String note) {
        // MODE_PRIVATE truncates any existing file, so saving under an existing title replaces
        // that note's text.
        try (FileOutputStream output = context.openFileOutput(title + TEXT_FILE_EXTENSION, Context.MODE_PRIVATE)) {
            output.write(note.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
