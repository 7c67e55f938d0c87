package strings;

/**
 * Stand-in for the SDK's string decoder: gives back the bytes it is handed as text, undecoded,
 * so every hidden string reads as empty here.
 */
public class HttpTextDecoder {

    public static String decode(byte[] data, int key) {
        return new String(data);
    }
}
