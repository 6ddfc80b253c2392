// Stand-in for AnyLayer of per.goweii.anylayer (entry point for dialog layers).
package per.goweii.anylayer;

import android.content.Context;

public class AnyLayer {

    public static Layer dialog(Context context) {
        return new Layer(context);
    }
}
