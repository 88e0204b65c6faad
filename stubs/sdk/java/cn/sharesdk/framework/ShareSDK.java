// Stand-in for ShareSDK's entry point: hands out the platforms by name; sharing goes
// through Android's own ACTION_SEND (see OnekeyShare).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
