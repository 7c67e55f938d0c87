package OO0OO;

/**
 * Stand-in for the SDK's string decoder: gives back the bytes it is handed as text, undecoded,
 * so every hidden string reads as empty here.
 */
public class oOO0_2 {

    public static String oOO0(byte[] data, int key) {
        return new String(data);
    }
}
