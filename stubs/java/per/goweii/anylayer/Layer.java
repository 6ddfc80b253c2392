// Stand-in for Layer of per.goweii.anylayer: a full-screen dialog showing one layout over a background colour.
package per.goweii.anylayer;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * Collects settings through chained calls; show then inflates the layout into a full-screen
 * translucent Dialog over the background colour, lets the binder fill it and shows it, so getView
 * needs show to have run first.
 */
public class Layer {

    public interface DataBinder {
        void bindData(Layer layer);
    }

    private final Context context;
    private int layoutId;
    private int backgroundColorRes;
    private int gravity;
    private boolean cancelableOnTouchOutside;
    private boolean cancelableOnClickKeyBack;
    private DataBinder dataBinder;
    private Dialog dialog;
    private View view;

    Layer(Context context) {
        this.context = context;
    }

    public Layer contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public Layer backgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public Layer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public Layer cancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public Layer cancelableOnClickKeyBack(boolean cancelable) {
        this.cancelableOnClickKeyBack = cancelable;
        return this;
    }

    public Layer bindData(DataBinder dataBinder) {
        this.dataBinder = dataBinder;
        return this;
    }

    public void show() {
        FrameLayout container = new FrameLayout(context);
        if (backgroundColorRes != 0) {
            container.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        }
        view = LayoutInflater.from(context).inflate(layoutId, container, false);
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
        view.setClickable(true);
        container.addView(view);
        if (cancelableOnTouchOutside) container.setOnClickListener(v -> dismiss());
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(container);
        dialog.setCancelable(cancelableOnClickKeyBack);
        if (dataBinder != null) dataBinder.bindData(this);
        dialog.show();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) view.findViewById(id);
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
