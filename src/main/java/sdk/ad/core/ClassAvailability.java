/*
 * Reports whether one fixed class can be loaded, returning false only when Class.forName throws
 * ClassNotFoundException.
 */
package sdk.ad.core;

import strings.StringDecoder;

public class ClassAvailability {

    public static boolean hasClass() {
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, 116));
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
