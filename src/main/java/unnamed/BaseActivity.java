/*
 * Subclasses fill in hooks rather than override onCreate, and the fixed call order lets each hook
 * rely on the steps before it.
 */
package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base screen: onCreate runs onSetupActivity, sets the layout from getLayoutResId, binds the
 * views with ButterKnife (through the screen's *_ViewBinding), then bindViews and setupViews.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Must return a layout resource; onCreate inflates it before any view lookup.
     */
    public abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetupActivity(savedInstanceState);
        // The content view must exist before ButterKnife and the hooks look up views in it.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        // bindViews runs before setupViews, so setupViews can use views and listeners set up
        // there.
        bindViews(savedInstanceState);
        setupViews(savedInstanceState);
    }

    /** Runs before the layout is set: window features and flags go here. */
    public void onSetupActivity(Bundle savedInstanceState) {
    }

    public void bindViews(Bundle savedInstanceState) {
    }

    public void setupViews(Bundle savedInstanceState) {
    }

    /**
     * Window features have to be requested before setContentView, so call this from
     * onSetupActivity.
     */
    public final void requestWindowFeatureCompat(int featureId) {
        supportRequestWindowFeature(featureId);
    }
}
