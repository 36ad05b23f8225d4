/*
 * Wraps a MaterialShapeDrawable in a ShapeState, a ConstantState that holds the wrapped drawable
 * and a stateful flag. Drawing, bounds, alpha, color filter, tint and shape-model calls all go to
 * the wrapped drawable. onStateChange forwards the new state and sets the flag from
 * RippleUtils.shouldDrawRippleCompat. mutate and newDrawable copy the wrapped drawable through its
 * constant state, so the copies do not share it.
 */
package shape;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.TintAwareDrawable;

import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

/**
 * Draws the wrapped shape drawable only while the current state allows it.
 */
public class StatefulShapeDrawable extends Drawable implements Shapeable, TintAwareDrawable {
    /**
     * Every delegated call goes through this state; mutate swaps it for a copy.
     */
    private ShapeState state;

    @Override
    public StatefulShapeDrawable mutate() {
        // Each call builds a fresh copy, duplicating the wrapped drawable and keeping the current
        // flag.
        state = new ShapeState(state);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // A new instance starts with stateful false, so nothing is drawn until a state change lets
        // RippleUtils.shouldDrawRippleCompat turn it on.
        if (state.stateful) {
            state.shapeModel.draw(canvas);
        }
    }

    @Override
    public ConstantState getConstantState() {
        // Returns the live state; newDrawable then builds a new drawable around a copy of it.
        return state;
    }

    @Override
    public int getOpacity() {
        return state.shapeModel.getOpacity();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Forwarding the bounds makes the wrapped shape draw in the same rectangle as this
        // drawable.
        state.shapeModel.setBounds(bounds);
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework deliver state changes to onStateChange, which the
        // flag depends on.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // The parameter state hides the field, so the field is reached as this.state. The result
        // is true if any of three changes happened: e.g. the wrapped shape reports no change but
        // the flag goes from false to true, so true is returned and the view redraws.
        boolean invalidateSelf = super.onStateChange(state);
        if (this.state.shapeModel.setState(state)) {
            invalidateSelf = true;
        }

        // The flag follows the ripple decision for the new state set and is updated only when it
        // differs, so a repeated state does not force a redraw.
        boolean supportChange = RippleUtils.shouldDrawRippleCompat(state);
        if (this.state.stateful != supportChange) {
            this.state.stateful = supportChange;
            invalidateSelf = true;
        }

        return invalidateSelf;
    }

    @Override
    public void setAlpha(int alpha) {
        state.shapeModel.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        state.shapeModel.setColorFilter(colorFilter);
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel) {
        state.shapeModel.setShapeAppearanceModel(shapeAppearanceModel);
    }

    @Override
    public ShapeAppearanceModel getShapeAppearanceModel() {
        return state.shapeModel.getShapeAppearanceModel();
    }

    @Override
    public void setTint(int tintColor) {
        state.shapeModel.setTint(tintColor);
    }

    @Override
    public void setTintList(ColorStateList tintList) {
        state.shapeModel.setTintList(tintList);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        state.shapeModel.setTintMode(tintMode);
    }

    public StatefulShapeDrawable(ShapeAppearanceModel shapeModel) {
        // The public constructor builds a new MaterialShapeDrawable from the model, with the flag
        // starting false.
        this(new ShapeState(new MaterialShapeDrawable(shapeModel)));
    }

    private StatefulShapeDrawable(ShapeState shapeState) {
        this.state = shapeState;
    }

    static final class ShapeState extends ConstantState {
        MaterialShapeDrawable shapeModel;
        boolean stateful;

        public ShapeState(MaterialShapeDrawable shapeModel) {
            this.shapeModel = shapeModel;
            this.stateful = false;
        }

        @Override
        public StatefulShapeDrawable newDrawable() {
            return new StatefulShapeDrawable(new ShapeState(this));
        }

        @Override
        public int getChangingConfigurations() {
            // Reporting 0 means no configuration change is declared as affecting this state.
            return 0;
        }

        public ShapeState(ShapeState orig) {
            // The copy comes from the wrapped drawable's own constant state, and the cast expects
            // that state to produce a MaterialShapeDrawable.
            this.shapeModel = (MaterialShapeDrawable) orig.shapeModel.getConstantState().newDrawable();
            this.stateful = orig.stateful;
        }
    }
}
