/*
 * Draws the confirm screen's bottom tool bar and reports Cancel, Save, Voice and Share presses to
 * one ToolActionListener, while the assistant button opens the assistant itself. The host may call
 * setToolListener, setVoiceVisible and setVoiceState before the view exists; those values are kept
 * in fields and applied in onViewCreated. onViewCreated first works out lightBackground from the
 * session bitmap's shape, and every icon choice afterwards reads it, including the save button's
 * image level for its saved and unsaved states. Hardware shutter-type keys passed in by the
 * activity act like the Save button.
 */
package com.renvozo.makeupselfie.save;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.dialog.AnimatedPopupWindow;
import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;
import com.renvozo.makeupcore.widget.text.MagicTextView;
import com.renvozo.makeupselfie.AppResources.ColorResources;
import com.renvozo.makeupselfie.AppResources.DrawableResources;
import com.renvozo.makeupselfie.AppResources.IdResources;
import com.renvozo.makeupselfie.AppResources.LayoutResources;
import com.renvozo.makeupselfie.save.stats.SaveAnalytics;

public class SelfieSaveToolFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * May be null; every callback checks it before calling.
     */
    private ToolActionListener listener;
    private ImageView saveButton;
    private MagicTextView voiceButton;
    private MagicTextView assistantButton;

    /**
     * Stored so values set before the view is created are applied in onViewCreated;
     * lightBackground is recomputed there by updateBackground.
     */
    private boolean voiceOn = true;
    private boolean voiceVisible = true;
    private boolean lightBackground = true;

    public interface ToolActionListener
    {
        void onCancel();

        void onSave();

        void onVoice();

        void onShare();
    }

    public static SelfieSaveToolFragment newInstance()
    {
        return new SelfieSaveToolFragment();
    }

    /**
     * Returns false only when detached. Otherwise it shows the guide popup anchored on the
     * assistant button if that button is visible and isExperienceAIAssistant() is false.
     */
    private boolean checkFacialGuide()
    {
        boolean result = true;
        if( getActivity() == null )
        {
            result = false;
        } else
        {
            if( assistantButton.getVisibility() == View.VISIBLE && !AssistantModuleBridge.isExperienceAIAssistant() )
            {
                new AnimatedPopupWindow.Builder( getActivity() )
                        .setContentLayout( LayoutResources.selfie_camera_facial_analysis_guide_popup )
                        .setDirection( 1 )
                        .setAlignment( 3 )
                        .build()
                        .showAt( assistantButton );
            }
        }
        return result;
    }

    /**
     * A tall picture keeps lightBackground true and a short one makes it false. Example: 1080x1920
     * gives 1.78, above 4/3, so it stays true; 1080x1080 gives 1.0, so false. With no usable
     * bitmap it stays true.
     */
    private void updateBackground()
    {
        boolean background = true;
        Bitmap bitmap = SelfieSession.getInstance().getBitmap();
        if( BitmapUtil.isAvailable( bitmap ) )
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if( height * 1.0f / width <= 4.0f / 3 )
            {
                background = false;
            }
        }

        lightBackground = background;
    }

    /**
     * White icon on a light background, black otherwise.
     */
    private void updateAssistantIcon()
    {
        int aiIconWhite = DrawableResources.selfie_camera_save_facial_analysis_white_sel;
        int aiIconBlack = DrawableResources.selfie_camera_save_facial_analysis_black_sel;
        assistantButton.setCompoundDrawablesWithIntrinsicBounds( 0, lightBackground ? aiIconWhite :
                aiIconBlack, 0, 0 );
    }

    /**
     * Picks one of four drawables from the voice state and lightBackground.
     */
    private void updateVoiceIcon( boolean voiceOn )
    {
        if( voiceOn )
        {
            if( lightBackground )
            {
                voiceButton.setCompoundDrawablesWithIntrinsicBounds( 0, DrawableResources.selfie_camera_save_voi_open_white_sel, 0, 0 );
            } else
            {
                voiceButton.setCompoundDrawablesWithIntrinsicBounds( 0, DrawableResources.selfie_camera_save_voi_open_sel, 0, 0 );
            }
        } else
        {
            if( lightBackground )
            {
                voiceButton.setCompoundDrawablesWithIntrinsicBounds( 0, DrawableResources.selfie_camera_save_voi_close_white_sel, 0, 0 );
            } else
            {
                voiceButton.setCompoundDrawablesWithIntrinsicBounds( 0, DrawableResources.selfie_camera_save_voi_close_sel, 0, 0 );
            }
        }
    }

    public void setToolListener( ToolActionListener listener )
    {
        this.listener = listener;
    }

    /**
     * Stored for onViewCreated; GONE rather than INVISIBLE, so the hidden button takes no space.
     */
    public void setVoiceVisible( boolean visible )
    {
        voiceVisible = visible;
        if( voiceButton != null )
        {
            if( visible )
            {
                voiceButton.setVisibility( View.VISIBLE );
            } else
            {
                voiceButton.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Listed keys are consumed on both down and up so the activity does not handle them too, but
     * only key-up calls onSave, and not when MTBaseActivity.isFastClick(500) reports a repeat. Any
     * other key returns false so the caller passes it on.
     */
    public boolean handleKeyEvent( KeyEvent keyEvent )
    {
        boolean result = true;
        switch( keyEvent.getKeyCode() )
        {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if( keyEvent.getAction() == KeyEvent.ACTION_UP )
                {
                    if( !MTBaseActivity.isFastClick( 500 ) )
                    {
                        if( listener != null )
                        {
                            listener.onSave();
                        }
                    }
                }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * The state is stored always; the icon changes only once the view exists, otherwise
     * onViewCreated draws it.
     */
    public void setVoiceState( boolean on )
    {
        voiceOn = on;
        if( voiceButton != null )
        {
            updateVoiceIcon( on );
        }
    }

    /**
     * Not stored: a call before the view exists has no effect, and onViewCreated then sets
     * visibility from MakeupConfig.
     */
    public void setAssistantVisible( boolean visible )
    {
        if( assistantButton != null )
        {
            if( visible )
            {
                assistantButton.setVisibility( View.VISIBLE );
            } else
            {
                assistantButton.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Image levels: ready is 2 on a light background and 3 otherwise; not ready is 0 and 1.
     * onViewCreated starts at the not-ready level.
     */
    public void setSaveIcon( boolean ready )
    {
        if( saveButton != null )
        {
            if( ready )
            {
                if( lightBackground )
                {
                    saveButton.setImageLevel( 2 );
                } else
                {
                    saveButton.setImageLevel( 3 );
                }

            } else
            {
                if( lightBackground )
                {
                    saveButton.setImageLevel( 0 );
                } else
                {
                    saveButton.setImageLevel( 1 );
                }
            }
        }
    }

    @Override
    public void onClick( View v )
    {
        // Taps repeated within 500 ms are ignored.
        if( !isQuickRepeat( 500 ) )
        {
            int id = v.getId();

            if( id == IdResources.selfie_camera_share_cancel_iv )
            {
                if( listener != null )
                {
                    listener.onCancel();
                }
            } else if( id == IdResources.selfie_camera_share_save_iv )
            {
                if( listener != null )
                {
                    listener.onSave();
                }

            } else if( id == IdResources.selfie_camera_share_voice_iv )
            {
                if( listener != null )
                {
                    listener.onVoice();
                }
            } else if( id == IdResources.selfie_camera_share_share_iv )
            {
                if( listener != null )
                {
                    listener.onShare();
                }
            } else if( id == IdResources.selfie_camera_assistant_tv )
            {
                // The assistant opens only when a listener is set, but the show event is logged
                // either way.
                if( listener != null )
                {
                    //自拍
                    AssistantModuleBridge.startAssistantHome( getActivity() ,"美妆自拍",-1);
                }
                SaveAnalytics.FaceAnalysisEvents.onShow();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        return inflater.inflate( LayoutResources.selfie_camera_save_tool_fragment, container, false );
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        // Must run before any icon is chosen, since each choice below reads lightBackground.
        updateBackground();

        saveButton = (ImageView) view.findViewById( IdResources.selfie_camera_share_save_iv );
        saveButton.setOnClickListener( this );

        voiceButton = (MagicTextView) view.findViewById( IdResources.selfie_camera_share_voice_iv );
        voiceButton.setOnClickListener( this );

        // Applies voice visibility and state stored before the view existed.
        setVoiceVisible( voiceVisible );
        updateVoiceIcon( voiceOn );

        MagicTextView cancelButton = (MagicTextView) view.findViewById( IdResources.selfie_camera_share_cancel_iv );
        MagicTextView shareButton = (MagicTextView) view.findViewById( IdResources.selfie_camera_share_share_iv );
        assistantButton = (MagicTextView) view.findViewById( IdResources.selfie_camera_assistant_tv );

        cancelButton.setOnClickListener( this );
        shareButton.setOnClickListener( this );
        // The click listener is attached only when the assistant is enabled.
        if(  MakeupConfig.isAssistantEnabled() )
        {
            assistantButton.setVisibility( View.VISIBLE );
            updateAssistantIcon();
            assistantButton.setOnClickListener( this );
        }else
        {
            assistantButton.setVisibility( View.GONE );
        }

        if( lightBackground )
        {
            cancelButton.setCompoundDrawablesWithIntrinsicBounds( 0, DrawableResources.selfie_camera_save_back_white_sel, 0, 0 );
            cancelButton.setShowStroke( true );
            cancelButton.setTextColor( getResources().getColor( ColorResources.white ) );

            assistantButton.setShowStroke( true );
            assistantButton.setTextColor( getResources().getColor( ColorResources.white ) );

            shareButton.setCompoundDrawablesWithIntrinsicBounds( 0, DrawableResources.selfie_camera_save_share_white_sel, 0, 0 );
            shareButton.setShowStroke( true );
            shareButton.setTextColor( getResources().getColor( ColorResources.white ) );

            voiceButton.setShowStroke( true );
            voiceButton.setTextColor( getResources().getColor( ColorResources.white ) );

            saveButton.setImageLevel( 0 );
        } else
        {
            cancelButton.setCompoundDrawablesWithIntrinsicBounds( 0, DrawableResources.selfie_camera_save_back_sel, 0, 0 );
            cancelButton.setShowStroke( false );
            cancelButton.setTextColor( getResources().getColor( ColorResources.black ) );

            assistantButton.setShowStroke( false );
            assistantButton.setTextColor( getResources().getColor( ColorResources.black ) );

            shareButton.setShowStroke( false );
            shareButton.setCompoundDrawablesWithIntrinsicBounds( 0, DrawableResources.selfie_camera_save_share_sel, 0, 0 );
            shareButton.setTextColor( getResources().getColor( ColorResources.black ) );

            voiceButton.setShowStroke( false );
            voiceButton.setTextColor( getResources().getColor( ColorResources.black ) );

            saveButton.setImageLevel( 1 );
        }

        // Runs last so it sees the assistant button's final visibility.
        checkFacialGuide();
    }
}
