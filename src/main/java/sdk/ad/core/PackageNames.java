/*
 * Returns component names from CustomPkgConstants and uses a built-in default for each one whose
 * constant is null. An empty string is returned as it is, because only null triggers the fallback.
 */
package sdk.ad.core;

import strings.StringDecoder;
import strings.TextDecoder;

import com.qq.e.comm.constants.CustomPkgConstants;

public class PackageNames {

    public static String getDownloadServiceName() {
        String name = CustomPkgConstants.getDownLoadServiceName();
        return name == null ? StringDecoder.decode(new byte[]{}, 45) : name;
    }

    public static String getPortraitActivityName() {
        String name = CustomPkgConstants.getPortraitADActivityName();
        return name == null ? TextDecoder.decode(new byte[]{}, 6) : name;
    }

    public static String getActivityName() {
        String name = CustomPkgConstants.getADActivityName();
        return name == null ? TextDecoder.decode(new byte[]{}, 78) : name;
    }
}
