/*
 * Runs the confirm screen shown after a selfie photo or video is taken, where the user can save,
 * share, switch voice on or off, or leave. onCreate adds a tool bar fragment and one content
 * fragment: a resource fragment for video or a watermark fragment for photo. Tool bar callbacks go
 * through onSaveRequested, which asks the content fragment to write the file. The fragment's
 * callback later reaches onSaveComplete, which logs analytics and then either opens the share
 * panel or finishes. Flags for each mode and voice state record whether the current content is
 * still unsaved. pendingShare and pendingFacialDialog carry which button started a save across
 * that asynchronous write.
 */
package com.renvozo.makeupselfie.save;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcamera.BaseCameraActivity;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.SdCardPaths;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupselfie.AppResources.DrawableResources;
import com.renvozo.makeupselfie.AppResources.IdResources;
import com.renvozo.makeupselfie.AppResources.LayoutResources;
import com.renvozo.makeupselfie.AppResources.StringResources;
import com.renvozo.makeupselfie.save.stats.SaveAnalytics;
import com.renvozo.makeupselfie.save.stats.TipDialogPrefs;
import com.renvozo.makeupselfie.save.stats.VideoPaths;
import com.renvozo.makeupshare.CommonShareDialog;
import com.renvozo.makeupshare.ShareFragment;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.makeupshare.processor.ShareParams;
import com.renvozo.makeupshare.share.ShareUrlBuilder;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@com.renvozo.library.analytics.annotation.TeemoPage(pageId = "camera_confirm page")
public class SelfieCameraShareActivity extends BaseCameraActivity
{
    /**
     * Held in a field so onDestroy can dismiss it if it is still showing.
     */
    private CommonAlertDialog facialAnalysisDialog;
    /**
     * Read from MakeupConfig.isAssistantEnabled() in onCreate; while false, onSaveComplete never
     * offers the facial-analysis dialog.
     */
    boolean facialAnalysisOn = false;
    /**
     * Registered with EventBus in onCreate and unregistered in onDestroy.
     */
    private EventSubscriber eventSubscriber = new EventSubscriber();

    /**
     * Working value that updateShareFlag copies from voiceFlagVideo, voiceFlagPhoto or
     * shareFlagDefault for the current mode and voice state; true means that content has not been
     * saved yet.
     */
    private boolean shareRequired = true;
    /**
     * Set only by the Save button, so the facial-analysis dialog and the finish from its cancel
     * listener follow a save but not a share.
     */
    private boolean pendingFacialDialog = false;
    /**
     * In video mode the voice-on and voice-off files are tracked apart: voiceFlagVideo for voice
     * on, voiceFlagPhoto for voice off, so saving one version still leaves the other savable.
     */
    private boolean voiceFlagVideo = true;
    private boolean voiceFlagPhoto = true;
    private boolean voiceOn = true;
    /**
     * Photo mode's unsaved flag; cleared by onSaveRequested and put back when the watermark step
     * reports no path.
     */
    private boolean shareFlagDefault = true;


    /**
     * Photo file reported by the watermark fragment; shared as-is by showShareFragment, so it
     * stays empty until a photo save succeeds.
     */
    private String savedPath = "";
    /**
     * True while a save was started by Share; onSaveComplete then opens the share panel instead of
     * finishing.
     */
    private boolean pendingShare = false;
    /**
     * Set by finishDelayed; dispatchTouchEvent swallows every touch while it is true, so nothing
     * can be tapped during the finish delay.
     */
    private boolean finishing = false;
    /**
     * Created with the looper of the thread that builds the activity; onDestroy clears its pending
     * callbacks.
     */
    private UiHandler handler = new UiHandler();

    /**
     * Voice-specific video files: both go to resourceFragment.setFaceImages on save, and when
     * sharing, each is preferred over the session file if it exists (faceImagePath with voice on,
     * defaultImagePath with voice off).
     */
    private String defaultImagePath = VideoPaths.getNoVoiceVideoPath();
    private String faceImagePath = VideoPaths.getVideoPath();

    private SelfieSaveToolFragment toolFragment;
    private WatermarkFragment watermarkFragment;
    private ResourceFragment resourceFragment;
    private ShareFragment shareFragment;
    private CommonShareDialog shareDialog;
    /**
     * The share dialog's click listener is built once and reads this field, so each
     * showShareFragment call updates it to point later shares at the current file.
     */
    private String shareFilePath;

    private static class UiHandler extends Handler
    {
    }

    /**
     * A requestCode above zero starts for a result; zero or negative starts plainly; a null
     * activity starts nothing.
     */
    public static void start( Activity activity, int requestCode )
    {
        if( activity != null )
        {
            Intent intent = new Intent( activity, SelfieCameraShareActivity.class );

            if( requestCode > 0 )
            {
                activity.startActivityForResult( intent, requestCode );
            } else
            {
                activity.startActivity( intent );
            }
        }
    }

    /**
     * Returns whether the session holds a video; every branch in this class uses it to choose
     * between the video path and the photo path.
     */
    private boolean applyScreenBrightness()
    {
        return SelfieSession.getInstance().isVideo();
    }

    /**
     * The tool fragment is added in its own transaction first. Video shows the resource fragment
     * with the current voice state and hides the assistant button; photo hides the voice button,
     * shows the assistant button and uses the watermark fragment.
     */
    private void showSaveContent()
    {
        addToolFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if( applyScreenBrightness() )
        {
            if( toolFragment != null )
            {
                toolFragment.setAssistantVisible( false );
            }
            resourceFragment = new ResourceFragment();
            resourceFragment.setResource( SelfieSession.getInstance().getFilePath(), voiceOn );
            // The resource fragment's change callback counts as a finished video save.
            resourceFragment.setResourceListener( new ResourceFragment.ResourceListener()
                  {
                      @Override
                      public void onResourceChanged()
                      {
                          onSaveComplete();
                      }
                  }
            );
            fragmentTransaction.add( IdResources.self_camera_save_resource_layout, resourceFragment );
            fragmentTransaction.show( resourceFragment ).commitAllowingStateLoss();
        } else
        {
            if( toolFragment != null )
            {
                toolFragment.setVoiceVisible( false );
                toolFragment.setAssistantVisible( true );
            }
            watermarkFragment = new WatermarkFragment();
            watermarkFragment.setWatermarkListener( new WatermarkFragment.WatermarkListener()
                  {
                      @Override
                      public void onPathSelected( String path )
                      {
                          // The photo is shared from the path the watermark step reports, so
                          // savedPath must be set before onSaveComplete() runs. With no picture
                          // written the photo stays unsaved.
                          if( path == null )
                          {
                              shareFlagDefault = true;
                              pendingShare = false;
                              ToastUtil.show( StringResources.beauty_makeup_activity_save_failed );
                              return;
                          }
                          savedPath = path;
                          onSaveComplete();
                      }
                  }
            );

            fragmentTransaction.add( IdResources.self_camera_save_resource_layout, watermarkFragment );
            fragmentTransaction.show( watermarkFragment ).commitAllowingStateLoss();
        }

    }

    /**
     * Each call makes a new tool fragment and routes its four callbacks into this activity.
     */
    private void addToolFragment()
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        toolFragment = SelfieSaveToolFragment.newInstance();

        toolFragment.setToolListener( new SelfieSaveToolFragment.ToolActionListener()
        {
            @Override
            public void onShare()
            {
                // Needs write permission, which is only checked here and never requested, and
                // enough free space; otherwise nothing is saved.
                if( !hasStoragePermission() )
                {
                    ToastUtil.show( StringResources.permission_alert_message );
                } else
                {
                    if( SdCardPaths.checkSpaceEnough() )
                    {
                        // Unsaved content is saved first with pendingShare set, and the panel
                        // opens from onSaveComplete; content already saved goes straight to the
                        // panel.
                        updateShareFlag();

                        if( shareRequired )
                        {
                            pendingShare = true;
                            onSaveRequested();
                        } else
                        {
                            showShareFragment();
                        }
                    }
                }
            }

            @Override
            public void onSave()
            {
                if( !hasStoragePermission() )
                {
                    ToastUtil.show( StringResources.permission_alert_message );
                } else
                {
                    if( SdCardPaths.checkSpaceEnough() )
                    {
                        SaveAnalytics.MakeupSaveEvents.onEditorBack();
                        // Marks this save as coming from the Save button so onSaveComplete may
                        // offer the facial-analysis dialog.
                        pendingFacialDialog = true;
                        onSaveRequested();
                    }
                }
            }

            @Override
            public void onCancel()
            {
                exitWithSave();
            }

            @Override
            public void onVoice()
            {
                toggleVoice();
            }

        } );

        fragmentTransaction.add( IdResources.self_camera_save_tool_layout, toolFragment );
        fragmentTransaction.show( toolFragment ).commitAllowingStateLoss();
    }


    /**
     * The dialog cannot be cancelled by back or outside touch. The positive button opens the
     * assistant home and leaves the dialog's closing to CommonAlertDialog; the negative button has
     * no listener of its own.
     */
    private void showFacialAnalysisDialog()
    {
        facialAnalysisDialog = new CommonAlertDialog.Builder( this )
                .setTitle( ResourceDirs.getString( StringResources.selfie_camera_share_go_facial_analysis_title ) )
                .setMessage( ResourceDirs.getString( StringResources.selfie_camera_share_go_facial_analysis_tip ) )
                .setIconRes( DrawableResources.selfie_camera_share_facial_tip_icon )
                .setPositiveButton( StringResources.selfie_camera_share_dialog_go_facial_analysis, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        SaveAnalytics.FaceAnalysisEvents.onGoDetectClick();
                        //自拍
                        AssistantModuleBridge.startAssistantHome( SelfieCameraShareActivity.this ,"美妆自拍",-1);
                    }
                } )
                .setNegativeButton( StringResources.selfie_camera_share_dialog_later, null )
                .setCancelable( false )
                .create();
        facialAnalysisDialog.setOnCancelListener( new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel( DialogInterface dialog )
            {
                // Once this pref is true, onSaveComplete's check no longer picks this dialog and
                // toasts and finishes instead.
                TipDialogPrefs.setShowTipDialog( true );
                SaveAnalytics.FaceAnalysisEvents.onLaterClick();
                // Only a dialog raised by the Save button finishes the screen; the flag is cleared
                // either way.
                if( pendingFacialDialog )
                {
                    finishDelayed();
                }
                pendingFacialDialog = false;
            }
        } );
        facialAnalysisDialog.show();
    }

    private boolean hasStoragePermission()
    {
        return ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Example: video with voice on, after one save voiceFlagVideo is false, so shareRequired
     * becomes false. Toggling voice off reads voiceFlagPhoto, still true, so shareRequired is true
     * again.
     */
    private void updateShareFlag()
    {
        if( applyScreenBrightness() )
        {
            if( voiceOn )
            {
                shareRequired = voiceFlagVideo;
            } else
            {
                shareRequired = voiceFlagPhoto;
            }
        } else
        {
            shareRequired = shareFlagDefault;
        }

    }

    /**
     * Logs the back action with the current mode, then finishes and clears the exit transition;
     * nothing is written here.
     */
    private void exitWithSave()
    {
        SaveAnalytics.MakeupSaveEvents.onBackClick( applyScreenBrightness() );
        finish();
        ActivityTransitions.clearTransition( this );
    }

    /**
     * Finishes after 800 ms. Touches are blocked meanwhile, and onDestroy removes the runnable if
     * the activity goes first.
     */
    private void finishDelayed()
    {
        finishing = true;
        handler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                finish();
            }
        }, 800 );
    }

    private void showShareFragment()
    {
        // The headless share fragment is reused if it is already attached; the platform panel is
        // built once and shares the latest file path.
        SharePlatformStatistics.Module module = applyScreenBrightness() ? SharePlatformStatistics.Module.CAMERA_AR_VIDEO : SharePlatformStatistics.Module.CAMERA_SELF_PHOTO;
        // The fragment is looked up by the module's name as tag and committed with commitNow, so
        // it is attached before a platform click calls shareByProcessor on it.
        shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag( module.name() );
        if( shareFragment == null )
        {
            shareFragment = ShareFragment.newInstance( module );
            getSupportFragmentManager().beginTransaction().add( shareFragment, module.name() ).commitNowAllowingStateLoss();
        }

        // Photo shares savedPath. Video starts from the session file and switches to the
        // voice-specific file only if that file exists on disk.
        String shareImagePath = null;
        if( !applyScreenBrightness() )
        {
            shareImagePath = savedPath;
        } else
        {
            shareImagePath = SelfieSession.getInstance().getFilePath();
            if( voiceOn )
            {
                if( FileUtils.exists( faceImagePath ) )
                {
                    shareImagePath = faceImagePath;
                }
            } else
            {
                if( FileUtils.exists( defaultImagePath ) )
                {
                    shareImagePath = defaultImagePath;
                }
            }
        }

        shareFilePath = shareImagePath;
        // The platform list is fixed when the dialog is first built: video platforms in video
        // mode, otherwise getPlatforms(true).
        if( shareDialog == null )
        {
            shareDialog = new CommonShareDialog.Builder( this )
                    .setPlatforms( applyScreenBrightness() ? SharePlatformManager.getInstance().getVideoPlatforms() : SharePlatformManager.getInstance().getPlatforms( true ) )
                    .setItemClickListener( new CommonShareDialog.Builder.OnPlatformClickListener()
                    {
                        @Override
                        public void onPlatformClick( SharePlatform platform )
                        {
                            // Video shares only the file path; photo also sends content built by
                            // ShareUrlBuilder for the chosen platform.
                            shareFragment.shareByProcessor( platform, applyScreenBrightness()
                                    ? ShareParams.ShareParamsFactory.ofVideoPath( shareFilePath )
                                    : ShareParams.ShareParamsFactory.ofContentAndPath( ShareUrlBuilder.build( SelfieCameraShareActivity.this, platform ), shareFilePath ) );
                        }
                    } ).build();
        }
        shareDialog.show();
    }

    private void hideShareFragment()
    {
        if( shareDialog != null )
        {
            shareDialog.dismiss();
        }
    }

    /**
     * If the content is unsaved, the flag for the current mode and voice state is cleared before
     * the fragment writes, so a repeat tap does not write twice. The write reports back through
     * the fragment's listener into onSaveComplete. Already-saved content toasts and finishes at
     * once with no delay.
     */
    private void onSaveRequested()
    {
        updateShareFlag();

        if( shareRequired )
        {
            // Example: photo mode, first Save. shareFlagDefault goes false, then applyWatermark
            // runs, and onPathSelected later sets savedPath and calls onSaveComplete.
            shareRequired = false;

            if( applyScreenBrightness() )
            {
                if( voiceOn )
                {
                    voiceFlagVideo = false;
                } else
                {
                    voiceFlagPhoto = false;
                }
                if( resourceFragment != null )
                {
                    resourceFragment.setFaceImages( faceImagePath, defaultImagePath );
                }
            } else
            {
                shareFlagDefault = false;
                if( watermarkFragment != null )
                {
                    watermarkFragment.applyWatermark();
                }
            }
        } else
        {
            ToastUtil.show( StringResources.beauty_try_makeup_share_dialog_title );
            finish();
        }
    }

    /**
     * After flipping the voice, the save icon shows "ready" only when that voice version has
     * already been saved.
     */
    private void toggleVoice()
    {
        voiceOn = !voiceOn;

        if( toolFragment != null )
        {
            toolFragment.setVoiceState( voiceOn );
            updateShareFlag();
            toolFragment.setSaveIcon( !shareRequired );
        }
        if( resourceFragment != null )
        {
            resourceFragment.setVoiceOn( voiceOn );
        }
    }

    /**
     * Shows the save icon as ready, logs mode-specific and material analytics, then continues the
     * action that started the save. For video, !pendingShare tells the analytics whether this was
     * a plain save.
     */
    private void onSaveComplete()
    {
        if( toolFragment != null )
        {
            toolFragment.setSaveIcon( true );
        }
        if( applyScreenBrightness() )
        {
            // 视频保存事件
            SaveAnalytics.VideoSaveEvents.onVideoSave( voiceOn, !pendingShare );

        } else
        {
            // 拍照保存事件
            SaveAnalytics.PhotoSaveEvents.onPhotoSave();
            SaveAnalytics.PhotoSaveEvents.onFilterValue();
            SaveAnalytics.PhotoSaveEvents.onFaceLiftValues();
        }

        SelfieSession.SelfieSaveInfo saveInfo = SelfieSession.getInstance().getSaveInfo();
        if( saveInfo != null )
        {
            SaveAnalytics.MakeupSaveEvents.onSaveMaterials( saveInfo.getMakeup(), saveInfo.getMouthType(), saveInfo.getMaterialUsage(), SelfieSession.getInstance().isVideo(), saveInfo.isVoice() );
            SaveAnalytics.MakeupSaveEvents.onAdjustCount( saveInfo.getMakeup(), saveInfo.getAdjustMap() );
            SaveAnalytics.MakeupSaveEvents.onMaterialUseCount( saveInfo.getMaterialUsage() );
        }

        if( pendingShare )
        {
            // Cleared before opening the panel so a later completion does not reopen it.
            pendingShare = false;
            showShareFragment();
        } else
        {
            // The dialog appears only if the assistant is enabled, the tip was never dismissed,
            // isExperienceAIAssistant() is false and the save came from the Save button; any other
            // case toasts and finishes after the delay.
            if( !facialAnalysisOn || TipDialogPrefs.isShowTipDialog() || AssistantModuleBridge.isExperienceAIAssistant() || !pendingFacialDialog )
            {
                ToastUtil.show( StringResources.beauty_try_makeup_share_dialog_title );
                finishDelayed();
            } else
            {
                showFacialAnalysisDialog();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent( KeyEvent event )
    {
        // Keys reach the tool bar only when the watermark fragment exists, which means photo mode.
        // There, shutter-type keys are consumed and trigger a save; in video mode every key takes
        // the default path.
        if( ( toolFragment != null && watermarkFragment != null && toolFragment.handleKeyEvent( event ) ) )
        {
            return true;
        } else
        {
            return super.dispatchKeyEvent( event );
        }
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev )
    {
        if( finishing )
        {
            return true;
        }
        return super.dispatchTouchEvent( ev );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Results go to the share fragment once it exists, otherwise straight to SnsManager; super
        // always runs.
        if( shareFragment != null )
        {
            shareFragment.onActivityResult( requestCode, resultCode, data );
        } else
        {
            SnsManager.onActivityResult( requestCode, resultCode, data );
        }

        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // When recreated from saved state the activity finishes, but this call still builds its
        // layout and fragments.
        if( savedInstanceState != null )
        {
            finish();
        }
        setContentView( LayoutResources.selfie_camera_save_share_activity );
        showSaveContent();
        facialAnalysisOn = MakeupConfig.isAssistantEnabled();
        org.greenrobot.eventbus.EventBus.getDefault().register( eventSubscriber );
    }


    @Override
    protected void onDestroy()
    {
        if( handler != null )
        {
            // Drops a pending delayed finish so it cannot run after destruction.
            handler.removeCallbacksAndMessages( null );
        }

        // Releases the shared selfie session along with this screen.
        SelfieSession.getInstance().release();
        super.onDestroy();

        if( facialAnalysisDialog != null )
        {
            facialAnalysisDialog.dismiss();
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister( eventSubscriber );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        boolean result = true;
        // Back always counts as handled: it closes a showing share panel first, and otherwise
        // leaves the screen.
        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
            if( shareDialog != null && shareDialog.isShowing() )
            {
                hideShareFragment();
            } else
            {
                exitWithSave();
            }
        } else
        {
            result = super.onKeyDown( keyCode, event );
        }
        return result;
    }

    @Override
    protected void onNewIntent( Intent intent )
    {
        super.onNewIntent( intent );

        // Forwards the new intent to the share fragment for SSO handling, once that fragment
        // exists.
        if( shareFragment != null )
        {
            shareFragment.handleSsoIntent( intent );
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Logs the editor-shown event on every resume, not only the first.
        SaveAnalytics.MakeupSaveEvents.onEditorShow();
    }


    /**
     * With ThreadMode.MAIN, delivery is on the main thread; any ClassFilter event closes this
     * screen whatever its state.
     */
    private class EventSubscriber
    {
        @Subscribe( threadMode = ThreadMode.MAIN )
        public void onEvent( ClassFilter classFilter )
        {
            finish();
        }
    }
}
