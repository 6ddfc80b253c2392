/*
 * Drives the launcher screen once under Robolectric and prints what it shows, asserting nothing.
 * It starts ContentServer and builds IndexActivity through setup. If the agreement dialog is
 * showing, it prints the dialog and accepts it, then waits until the section grid has children. It
 * then prints any newer dialog, the home screen text and the grid's item count, and runs the
 * activity through to destroy.
 */
package com.ixlevex.renzi;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ContentServer;

/**
 * The start (README): opens the launcher as a new user would, with the content-server stand-in up,
 * and prints what the screen shows. Robolectric stands for the phone. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        ContentServer.start();
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity activity = controller.get();
        // getLatestDialog gives the most recent dialog shown so far, which may be null; the
        // instanceof check below also rejects null, so a later start without the agreement skips
        // straight to the grid.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("== first start: the agreement dialog ==");
            System.out.println(String.join("\n", TestSupport.texts(dialog.getWindow().getDecorView())));
            System.out.println("== the user taps 同意并开始使用 ==");
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        Dialog pop = ShadowDialog.getLatestDialog();
        // Comparing against the agreement dialog keeps it from being printed again as the pop-up;
        // only a different dialog that is still showing counts.
        if (pop != null && pop != dialog && pop.isShowing()) {
            System.out.println("== pop-up from app/setting ==");
            System.out.println(String.join("\n", TestSupport.texts(pop.getWindow().getDecorView())));
        }
        System.out.println("== home screen ==");
        System.out.println(String.join("\n", TestSupport.texts(activity.getWindow().getDecorView())));
        System.out.println("grid: " + grid.getAdapter().getItemCount() + " section tiles (images)");
        // Finishes the lifecycle so the activity is destroyed at the end of the run.
        controller.pause().stop().destroy();
    }
}
