/*
 * Binds and releases ViewerActivity's three view fields by id in the ButterKnife style. The
 * constructor looks each view up in the given root and stores it on the target, and unbind sets
 * every field back to null.
 */
package com.selridex.photocollage;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.selridex.photocollage.utils.ScaleImageView;
import com.selridex.photocollage.utils.ZoomLayout;

import butterknife.internal.Utils;

public class ViewerActivity_ViewBinding implements Unbinder {
    public ViewerActivity target;

    public ViewerActivity_ViewBinding(ViewerActivity target, View source) {
        this.target = target;

        // find and bind Id of views
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ScaleImageView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.zoomLayout = Utils.findRequiredViewAsType(source, R.id.layoutZoom, "field 'zoomLayout'", ZoomLayout.class);
    }

    @Override
    public void unbind() {
        ViewerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Setting target to null marks the binding as cleared, so a second unbind call throws the
        // exception above instead of passing silently.
        this.target = null;
        target.imageView = null;
        target.btnBack = null;
        target.zoomLayout = null;
    }
}
