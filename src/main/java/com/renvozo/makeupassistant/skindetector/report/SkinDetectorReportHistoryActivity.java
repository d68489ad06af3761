/*
 * Lists a member's saved reports, loaded a page at a time through ReportHistoryAdapter.loadHistory
 * as the list refreshes. A tap on an eligible row fetches that report through the presenter and
 * opens ReportActivity on success. A long press asks for confirmation and then deletes the report.
 * For both actions SkinDetectorPrefs.isApModeConnecting picks between the presenter's plain call
 * and its start variant, which also takes this activity. The presenter reports back through
 * showReportResult and showDeleteResult. selectedPosition, set by the long press, tells
 * showDeleteResult which row to drop. The progress dialog is shown during requests and hidden on a
 * failed fetch, on any delete result, or on pause.
 */
package com.renvozo.makeupassistant.skindetector.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.report.ReportActivity;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;

/**
 * 测肤历史报告列表页
 */
@TeemoPage(pageId = "ms_skin_history_list")
public class SkinDetectorReportHistoryActivity extends MTBaseActivity implements ReportHistoryContract.ReportHistoryView {

  ReportHistoryAdapter adapter;
  private UpRefreshListView listView;
  private MDTopBarView topBar;
  private String memberId;
  private CommonProgressDialog progressDialog = null;
  /**
   * Stays -1 until the first long press on an eligible row.
   */
  private int selectedPosition = -1;
  private Handler handler = new Handler();
  /**
   * The first load in onCreate uses 1. Each refresh pre-increments it, so the first refresh asks
   * for page 2.
   */
  private int pageNumber = 1;
  private SkinDetectorReportHistoryPresenter presenter;

  /**
   * The member id travels under memberid and is read back in onCreate.
   */
  public static void start(Activity context, String memberId) {
    Intent intent = new Intent(context, SkinDetectorReportHistoryActivity.class);
    intent.putExtra("memberid", memberId);
    context.startActivity(intent);
  }

  private void requestReport(String reportId) {
    Debug.log("SkinDetectorTag", "获取报告数据 reportID=" + reportId);
    // The plain call is used unless AP mode is connecting; then the start variant also receives
    // this activity.
    if (!SkinDetectorPrefs.isApModeConnecting()) {
      presenter.loadReport(reportId, memberId, false);
    } else {
      presenter.startFetchReport(SkinDetectorReportHistoryActivity.this, reportId, memberId);
    }
  }

  /**
   * 确认删除弹框
   */
  private void confirmDelete(final String reportId) {
    // A null or empty id shows no dialog, although the long press has already set
    // selectedPosition.
    if (!TextUtils.isEmpty(reportId)) {
      CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
      builder.setTitle(R.string.str_dlg_delete_report_title);
      builder.setMessage(R.string.str_dlg_delete_report_message);
      builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // On confirm, the delete is started before the progress dialog is shown. The negative
          // button only dismisses the dialog.
          deleteReport(reportId);
          showProgress();
        }
      });
      builder.setNegativeButton(R.string.str_skin_image_save_cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          //do nothing
        }
      });
      builder.create().show();
    }
  }

  private void deleteReport(String reportId) {
    Debug.log("SkinDetectorTag", "删除报告数据 reportID=" + reportId);
    // The analytics event is logged before the delete is attempted, whatever its outcome.
    Teemo.logPageEvent("click_settings_history_delete");

    if (!SkinDetectorPrefs.isApModeConnecting()) {
      presenter.deleteReport(reportId);
    } else {
      presenter.startDeleteReport(SkinDetectorReportHistoryActivity.this, reportId);
    }
  }

  public void showProgress() {
    // The dialog is built once and reused, and it is not shown again while it is already visible.
    if (progressDialog == null) {
      progressDialog = new CommonProgressDialog.Builder(this)
          .setCanceledOnTouchOutside(false)
          .setCanceledOnTouchOutside(false)
          .build();
    }
    if (progressDialog != null && !progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  @Override
  public void showReportResult(boolean isSuccess) {
    // On success the temporary result flag is set before ReportActivity opens, and the progress
    // dialog stays up until onPause hides it. On failure it is hidden here.
    if (isSuccess) {
      AssistantAnalysisManager.getInstance().setTempResult(true);
      Intent intent = new Intent(this, ReportActivity.class);
      intent.putExtra("is_skin_report", true);
      startActivity(intent);
    } else {
      hideProgress();
      Toast.makeText(this, "报告获取失败", Toast.LENGTH_SHORT).show();
    }
  }

  public void hideProgress() {
    try {
      // Any exception from dismiss is caught and printed, so callers can call this at any time.
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void showDeleteResult(boolean isSuccess) {
    hideProgress();
    if (isSuccess) {
      Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
      if (adapter != null) {
        // Removes the row at the position stored by the last long press, then refreshes the list.
        adapter.removeItem(selectedPosition);
        adapter.notifyDataSetChanged();
      }
    } else {
      Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
    }
  }

  public void showEmptyView() {
    // The Handler was created with the activity, so the runnable runs on that thread, and callers
    // on other threads can use this.
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (listView != null) {
          listView.setEmptyView(findViewById(R.id.assistan_report_empty_history));
          listView.finishRefresh();
        }
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_skin_detector_report_history);

    topBar = ((MDTopBarView) findViewById(R.id.assistant_report_history_topbar));
    useImmersiveMode(topBar);
    listView = (UpRefreshListView) findViewById(R.id.assistant_report_history_list);

    // The listener reads adapter and memberId when a refresh happens, so setting them a few lines
    // later is enough.
    listView.setInteface(new UpRefreshListView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        int page = ++pageNumber;
        ReportHistoryAdapter.loadHistory(adapter, memberId, page);
      }
    });
    adapter = new ReportHistoryAdapter(this);
    listView.setAdapter(adapter);
    memberId = getIntent().getStringExtra("memberid");
    Debug.log("SkinDetectorReportHistoryActivity", "memberid=" + memberId);
    // The first page is requested only after memberId has been read from the intent.
    ReportHistoryAdapter.loadHistory(adapter, memberId, pageNumber);
    topBar.setOnLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    topBar.setTitle(getResources().getString(R.string.str_report_history));
    topBar.centerTitle();

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
          ReportHistoryItem reportHistory = (ReportHistoryItem) adapter.getItem(position);
          // A row qualifies if it has a non-empty report id or a null createTime. For example, an
          // empty id with a null createTime still qualifies and sends an empty id to
          // requestReport.
          if ((reportHistory.reportId != null && !reportHistory.reportId.isEmpty())
              || reportHistory.createTime == null) {
            requestReport(reportHistory.reportId);
            showProgress();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        boolean result = false;
        try {
          ReportHistoryItem reportHistory = (ReportHistoryItem) adapter.getItem(position);
          if ((reportHistory.reportId != null && !reportHistory.reportId.isEmpty())
              || reportHistory.createTime == null) {
            // The position is saved before the dialog opens, because showDeleteResult needs it
            // after the dialog is gone.
            selectedPosition = position;
            confirmDelete(reportHistory.reportId);
            result = true;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return result;
      }
    });

    // The presenter is created last; the click listeners only use it once a tap arrives.
    presenter = new SkinDetectorReportHistoryPresenter(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The null check covers a destroy that happens before onCreate has created the presenter.
    if (presenter != null) {
      presenter.unregisterReceiver3();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Hides any progress dialog still showing when another page, such as ReportActivity, covers
    // this one.
    hideProgress();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Clears the flag that showReportResult sets before opening a report, so it is false each time
    // this page returns.
    AssistantAnalysisManager.getInstance().setTempResult(false);
  }
}
