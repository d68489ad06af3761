/*
 * Shows glyphs from the iconfont_89.ttf asset in a TextView and swaps the text resource to follow
 * the view's pressed, selected, focused and enabled flags. Construction loads the typeface, reads
 * gravity and the per-state text attributes into stateTexts; each refreshDrawableState rebuilds
 * currentStates and then calls updateText. A StateTextList given through setStateListText is tried
 * first and can match combinations of states, while the attribute entries match one state each.
 * When nothing matches, the text already shown is left as it is.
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

import com.renvozo.makeupcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义字体图标控件(使用 asset 中的 iconfont/iconfont_89.ttf 字体)
 */
@SuppressLint("AppCompatCustomView")
public class IconFontView89 extends TextView {
    /**
     * Filled only from XML attributes in initAttributes, so every entry here holds exactly one
     * State, which updateText relies on when it reads index 0.
     */
    private final StateTextList stateTexts = new StateTextList();
    /**
     * After refreshStates this holds exactly one state from each of the four pairs; it is empty
     * before the first refresh.
     */
    private final List<State> currentStates = new ArrayList<>();

    /**
     * When non-null, its match takes priority over the attribute entries.
     */
    @Nullable
    private StateTextList stateListText;

    public IconFontView89(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public IconFontView89(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public IconFontView89(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Falls back to the first attribute entry, in the order initAttributes added them, whose state
     * is current. Example: with pressed_text and enabled_text on an enabled, unpressed view,
     * currentStates is UNPRESSED, UNSELECTED, UNFOCUSED, ENABLED, so the pressed entry misses and
     * the enabled text is set.
     */
    private void updateText() {
        if (!applyStateText()) {
            int textId = 0;
            for (StateTextList.StateTextEntry entry : stateTexts.entries) {
                final State state = entry.getStates()[0];
                for (State status : currentStates) {
                    if (state == status) {
                        textId = entry.getTextRes();
                        break;
                    }
                }
                // A value of 0 means this entry did not match, so the scan moves to the next
                // entry.
                if (textId > 0) {
                    break;
                }
            }
            if (textId > 0) {
                setText(textId);
            }
        }
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        // Font padding is off so no extra space is added above and below the icon glyph.
        setIncludeFontPadding(false);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont_89.ttf"));

        // Gravity is read separately and defaults to CENTER when the layout sets none.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.gravity});
        final int gravity = typedArray.getInt(0, Gravity.CENTER);
        this.setGravity(gravity);
        typedArray.recycle();

        typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconFontView);

        // getIndexCount covers only attributes actually present, so unset state texts add no
        // entries.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            final int index = typedArray.getIndex(i);
            // A value that is not a resource reference gives 0, which updateText treats as no
            // text.
            final int textRes = typedArray.getResourceId(index, 0);

            State state = null;

            if (index == R.styleable.IconFontView_pressed_text) {
                state = State.PRESSED;
            }

            if (index == R.styleable.IconFontView_unpressed_text) {
                state = State.UNPRESSED;
            }

            if (index == R.styleable.IconFontView_selected_text) {
                state = State.SELECTED;
            }

            if (index == R.styleable.IconFontView_unselected_text) {
                state = State.UNSELECTED;
            }

            if (index == R.styleable.IconFontView_focused_text) {
                state = State.FOCUSED;
            }

            if (index == R.styleable.IconFontView_unfocused_text) {
                state = State.UNFOCUSED;
            }

            if (index == R.styleable.IconFontView_enabled_text) {
                state = State.ENABLED;
            }

            if (index == R.styleable.IconFontView_disabled_text) {
                state = State.DISABLED;
            }

            // Attributes of the styleable other than the eight state texts leave state null and
            // are skipped.
            if (state != null) {
                stateTexts.addStateText(new State[]{state}, textRes);
            }
        }
        typedArray.recycle();
    }

    /**
     * Returns true only when the external list produced a non-zero resource and it was set;
     * otherwise updateText uses the attribute entries.
     */
    private boolean applyStateText() {
        boolean applied = false;
        if (stateListText != null) {
            final int textId = stateListText.findTextRes(currentStates);
            if (textId > 0) {
                setText(textId);
                applied = true;
            }
        }
        return applied;
    }

    private void refreshStates() {
        // Clearing first keeps states from an earlier call out of the matching.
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
        super.refreshDrawableState();
        // refreshStates must run before updateText, because both matching paths read
        // currentStates.
        refreshStates();
        updateText();
    }

    /**
     * Matching runs at once against the last recorded states; passing null leaves only the
     * attribute entries for this and later updates.
     */
    public void setStateListText(@Nullable StateTextList stateTextList) {
        this.stateListText = stateTextList;
        updateText();
    }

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

    /**
     * Ordered state combinations mapped to string resources; the first entry that matches wins, so
     * the order of addStateText calls sets priority.
     */
    public static class StateTextList {
        private final List<StateTextEntry> entries = new ArrayList<>();

        @StringRes
        private int findTextRes(@NonNull List<State> states) {
            int textId = 0;

            for (StateTextEntry entry : entries) {
                State[] texts = entry.getStates();

                if (texts.length == 0) {
                    textId = entry.textRes;
                    break;
                } else {
                    for (int i = 0; i < texts.length; i++) {
                        State stateText = texts[i];
                        boolean contains = false;
                        for (State state : states) {
                            if (stateText == state) {
                                contains = true;
                                break;
                            }
                        }

                        // One missing state rules this entry out.
                        if (!contains) {
                            break;
                        }

                        // Reaching the last state with all earlier ones found means every state of
                        // the entry is present.
                        if (i == texts.length - 1) {
                            return entry.getTextRes();
                        }
                    }
                }
            }

            return textId;
        }

        public void addStateText(@NonNull State[] states, @StringRes int textRes) {
            // The array is kept by reference, as passed.
            entries.add(new StateTextEntry(states, textRes));
        }

        private class StateTextEntry {
            @StringRes
            private int textRes;
            @NonNull
            private State[] states;

            private StateTextEntry(@NonNull State[] states, int textRes) {
                this.states = states;
                this.textRes = textRes;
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
}
