package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.renvozo.makeupcore.AppResources;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemShareTarget extends ShareHandler {
    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            new ImageShareTask(activity, shareParams.getLocalImagePath()).executeOnExecutor(AsyncRunner.getExecutor(), new Void[0]);
        } else {
            shareWithChooser(activity, Uri.fromFile(new File(shareParams.getLocalImagePath())));
        }
    }

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    private void shareWithChooser(Activity activity, Uri uri) {
        // These guards matter on the async path, where the task may deliver a null URI or the
        // activity may be finishing by the time it completes.
        if (uri == null || activity == null || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The query only finds which activities accept the send; each result then gets its own
        // explicit intent below.
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo info = resInfo.get(i);
                Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                targetedShare.putExtra(Intent.EXTRA_STREAM, uri);
                targetedShare.setType("image/*");
                // Each targeted intent carries the read grant, so a content URI can be read by
                // whichever app the user picks.
                targetedShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                ActivityInfo activityInfo = info.activityInfo;
                String pkg = activityInfo.packageName;
                // Activities of the app itself are skipped, so it never lists itself as a target.
                if (pkg.equals(activity.getPackageName())) {
                    continue;
                }
                targetedShare.putExtra(Intent.EXTRA_SUBJECT, activity.getString(AppResources.string.share));
                targetedShare.setPackage(pkg);

                CharSequence label = info.loadLabel(activity.getPackageManager());
                activityInfo.loadLabel(activity.getPackageManager());
                targetedShare.setClassName(pkg, activityInfo.name);
                // LabeledIntent keeps the resolved label and icon, so each entry in the chooser
                // shows its app's usual name and icon.
                targetedShareIntents.add(new LabeledIntent(targetedShare, pkg, label, info.icon));
            }
            try {
                if (targetedShareIntents.size() == 0) {
                    ToastUtil.show(activity.getString(AppResources.string.tip_no_more_sharing));
                } else {
                    // The first targeted intent becomes the chooser's main intent and the rest go
                    // into EXTRA_INITIAL_INTENTS; for example, three targets give one main intent
                    // and an array of two.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), activity.getString(AppResources.string.share));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    activity.startActivity(chooserIntent);
                }
            } catch (Exception e) {
                ToastUtil.show(activity.getString(AppResources.string.tip_no_more_sharing));
            }
        } else {
            ToastUtil.show(activity.getString(AppResources.string.tip_no_more_sharing));
        }
    }

    /**
     * Passes the activity to WeakAsyncTask and gets it back as target in onTargetPostExecute,
     * together with the URI returned from doInBackground.
     */
    private class ImageShareTask extends WeakAsyncTask {
        private String imagePath;

        public ImageShareTask(Activity activity, String path) {
            super(activity);
            this.imagePath = path;
        }

        @Override
        protected Object doInBackground(Object[] voids) {
            return resolveImageUri((Void[]) voids);
        }

        protected Uri resolveImageUri(Void... params) {
            return ShareHandler.getImageUri(imagePath);
        }

        /**
         * Delegates to the outer method, whose checks cover a null URI or a finishing activity.
         */
        protected void shareWithChooser(@NonNull Activity activity, Uri uri) {
            SystemShareTarget.this.shareWithChooser(activity, uri);
        }

        @Override
        protected void onTargetPostExecute(@NonNull Object target, Object uri) {
            shareWithChooser((Activity) target, (Uri) uri);
        }
    }
}
