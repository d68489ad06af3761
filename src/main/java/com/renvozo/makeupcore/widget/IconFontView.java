/*
 * Shows icon-font glyphs whose text resource changes with the view's pressed, selected, focused
 * and enabled states. init loads the font from the assets, applies gravity (centre by default) and
 * turns each state text attribute into a single-state entry. Each refreshDrawableState rebuilds
 * the list of current states and picks the text. A map passed to setStateListText is checked
 * first; if it finds nothing, the attribute entries are used.
 */
package com.renvozo.makeupcore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.renvozo.makeupcore.AppResources;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class IconFontView extends TextView {
    public enum State {
        PRESSED,
        UNPRESSED,
        SELECTED,
        UNSELECTED,
        FOCUSED,
        UNFOCUSED,
        ENABLED,
        DISABLED
    }

    public static class StateTextMap {
        private final List<StateText> stateTexts = new ArrayList<>();

        @StringRes
        private int findTextRes(@NonNull List<State> states) {
            int resId = 0;
            for (StateText stateText : stateTexts) {
                State[] estates = stateText.getStates();
                if (estates.length == 0) {
                    resId = stateText.textRes;
                    break;
                }
                for (int i = 0; i < estates.length; i++) {
                    State estate = estates[i];
                    boolean match = false;
                    for (State s : states) {
                        if (estate == s) {
                            match = true;
                            break;
                        }
                    }
                    // A match on the last required state means every earlier state also matched,
                    // because any miss breaks out first.
                    if (match && i == estates.length - 1) {
                        return stateText.getTextRes();
                    } else if (!match) {
                        break;
                    }
                }
            }
            return resId;
        }

        public void addStateText(@NonNull State[] state, @StringRes int res) {
            stateTexts.add(new StateText(state, res));
        }

        private class StateText {
            @NonNull
            private State[] states;

            @StringRes
            private int textRes;

            private StateText(@NonNull State[] states, int resId) {
                this.states = states;
                this.textRes = resId;
            }

            @NonNull
            private State[] getStates() {
                return states;
            }

            private int getTextRes() {
                return textRes;
            }
        }
    }

    @Nullable
    private StateTextMap stateListText;
    private final StateTextMap stateTextMap = new StateTextMap();
    private final List<State> currentStates = new ArrayList<>();

    public IconFontView(Context context) {
        super(context);
        init(context, null);
    }

    public IconFontView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconFontView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void updateText() {
        if (updateTextFromStateList()) {
            return;
        }
        int resId = 0;
        final List<StateTextMap.StateText> stateTexts = stateTextMap.stateTexts;
        for (StateTextMap.StateText stateText : stateTexts) {
            // Attribute entries always hold exactly one state, so only index 0 is checked; the
            // first entry whose state is current wins.
            final State state = stateText.getStates()[0];
            for (State currentState : currentStates) {
                if (state == currentState) {
                    resId = stateText.getTextRes();
                    break;
                }
            }
            if (resId > 0) {
                break;
            }
        }
        // With no match the current text is left unchanged rather than cleared.
        if (resId > 0) {
            setText(resId);
        }
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        setIncludeFontPadding(false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
        setTypeface(typeface);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.gravity});
        int gravity = typedArray.getInt(0, Gravity.CENTER);
        setGravity(gravity);
        typedArray.recycle();

        typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.IconFontView);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int key = typedArray.getIndex(i);
            // Attributes that are not resource references give 0; they are still stored but can
            // never be chosen, because only ids above 0 are applied.
            int resId = typedArray.getResourceId(key, 0);
            State state = null;
            if (key == AppResources.styleable.IconFontView_pressed_text) {
                state = State.PRESSED;
            }
            if (key == AppResources.styleable.IconFontView_unpressed_text) {
                state = State.UNPRESSED;
            }
            if (key == AppResources.styleable.IconFontView_selected_text) {
                state = State.SELECTED;
            }
            if (key == AppResources.styleable.IconFontView_unselected_text) {
                state = State.UNSELECTED;
            }
            if (key == AppResources.styleable.IconFontView_focused_text) {
                state = State.FOCUSED;
            }
            if (key == AppResources.styleable.IconFontView_unfocused_text) {
                state = State.UNFOCUSED;
            }
            if (key == AppResources.styleable.IconFontView_enabled_text) {
                state = State.ENABLED;
            }
            if (key == AppResources.styleable.IconFontView_disabled_text) {
                state = State.DISABLED;
            }
            if (state != null) {
                stateTextMap.addStateText(new State[] {state}, resId);
            }
        }
        typedArray.recycle();
    }

    private boolean updateTextFromStateList() {
        boolean updated = false;
        if (stateListText != null) {
            int resId = stateListText.findTextRes(currentStates);
            if (resId > 0) {
                setText(resId);
                updated = true;
            }
        }

        return updated;
    }

    private void updateCurrentStates() {
        // Always adds exactly one state from each of the four pairs, so the list holds four states
        // after every refresh.
        currentStates.clear();
        if (isPressed()) {
            currentStates.add(State.PRESSED);
        } else {
            currentStates.add(State.UNPRESSED);
        }
        if (isSelected()) {
            currentStates.add(State.SELECTED);
        } else {
            currentStates.add(State.UNSELECTED);
        }
        if (isFocused()) {
            currentStates.add(State.FOCUSED);
        } else {
            currentStates.add(State.UNFOCUSED);
        }
        if (isEnabled()) {
            currentStates.add(State.ENABLED);
        } else {
            currentStates.add(State.DISABLED);
        }
    }

    @Override
    public void refreshDrawableState() {
        // The framework calls this whenever the pressed, selected, focused or enabled flags
        // change, which keeps the text in step with the drawable state.
        super.refreshDrawableState();
        updateCurrentStates();
        updateText();
    }

    public void setStateListText(@Nullable StateTextMap stateListText) {
        // Applies the new map at once using the last computed states; before the first refresh
        // that list is empty, so only an entry with no states can match then.
        this.stateListText = stateListText;
        updateText();
    }

}
