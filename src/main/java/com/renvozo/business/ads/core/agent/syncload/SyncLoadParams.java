/*
 * A mutable, serializable set of parameters describing one ad load, such as the position id, the
 * prefetch, splash and SDK flags, the supply count, the data type, the sale type and reporting
 * objects. setLoadOption copies the request-side options from a LoadOption and returns this for
 * chaining, while the other fields are set one at a time. getAdLoadType and getUploadSaleType turn
 * the coded data type and sale type into report strings. The defaults are position "-1", waitLoad
 * true, saleType -1 and dataType 0.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.utils.LogUtils;

import java.io.Serializable;

public class SyncLoadParams implements Serializable {

	private static final String TAG = SyncLoadParams.class.getSimpleName();
	/**
	 * 广告位id
	 */
	private String mAdPositionId = String.valueOf(-1);
	/**
	 * 是否显示加载对话框
	 */
	private boolean mIsWaitLoad = true;
	/**
	 * 是否静默拉取
	 */
	private boolean mIsPrefetch;
	/**
	 * 是否是闪屏广告
	 */
	private boolean mIsSplash = false;
	/**
	 * 是否为 Sdk 广告
	 */
	private boolean mIsSdkAd = false;
	/**
	 * 补量次数
	 */
	private int mSupplyQuantityTimes;

	/**
	 * 开屏唤醒类型
	 */
	private int mWakeType = 0;

	/* 网盟广告ID.*/
	private String mAdId;
	/*网盟广告创意ID*/
	private String mAdIdeaId;

	/**
	 * 拉取方式：1 实时，2 普通缓存，3 替补缓存，4 补量缓存，5 替补补量缓存，6 预拉取缓存
	 */
	private int mDataType;
	/**
	 * 统一的UUId
	 */
	private String mUUId;

	/**
	 * Sdk 广告的名称
	 */
	private String mDspName;
	/**
	 * 广告位信息
	 */
	private AdIdxBean mAdIdxBean;

	/**
	 * 上报bean
	 */
	private ReportInfoBean mReportInfoBean;

	/**
	 * 售卖方式
	 */
	private int mSaleType = -1;

	private static final long serialVersionUID = -7758430785644595559L;
	/**
	 * Read once at class initialization from LogUtils.isEnabled. It gates only the log line in
	 * getLruType.
	 */
	private static final boolean DEBUG = LogUtils.isEnabled;

	public SyncLoadParams() {
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getAdId() {
		return mAdId;
	}

	public String getAdIdeaId() {
		return mAdIdeaId;
	}

	public AdIdxBean getAdIdxBean() {
		return mAdIdxBean;
	}

	public String getAdLoadType() {
		// Maps 1 through 6 to labels, for example mDataType 3 gives "cache_Tibu". The default 0,
		// or any other value, returns null.
		if (1 == mDataType) {
			return "realtime";
		} else if (2 == mDataType) {
			return "cache_Normal";
		} else if (3 == mDataType) {
			return "cache_Tibu";
		} else if (4 == mDataType) {
			return "cache_Buliang";
		} else if (5 == mDataType) {
			return "cache_TibuBuliang";
		} else if (6 == mDataType) {
			return "cache_prefetch";
		}
		return null;
	}

	public String getAdPositionId() {
		return mAdPositionId;
	}

	public int getDataType() {
		return mDataType;
	}

	public String getDspName() {
		return mDspName;
	}

	/**
	 * 获取是否为 Sdk 广告
	 * @return 是否为 Sdk 广告
	 */
	public boolean getIsSdkAd() {
		// Returns the same field as isSdkAd, so the two can be used interchangeably.
		return mIsSdkAd;
	}

	/**
	 * 获取 LRU 类型，无广告位信息时为 "default"
	 * @return lruType
	 */
	public String getLruType() {
		// "default" is used only when mAdIdxBean is null. Otherwise, whatever AdIdxBean.getLruType
		// returns is passed through unchanged.
		String lruId = "default";
		if (mAdIdxBean != null) {
			lruId = mAdIdxBean.getLruType();
		}
		if (DEBUG) {
			LogUtils.d(TAG, "getLruType() called SyncLoadParams lruId = " + lruId + " mAdIdxBean = " + mAdIdxBean);
		}
		return lruId;
	}

	public ReportInfoBean getReportInfoBean() {
		return mReportInfoBean;
	}

	/**
	 * 获取广告售卖方式
	 */
	public int getSaleType() {
		return mSaleType;
	}

	/**
	 * Maps 1 through 4 to report labels, for example saleType 2 gives "mt-cpm". The default -1, or
	 * any unknown value, yields an empty string, not the null that getAdLoadType returns.
	 */
	private static String getUploadSaleType(int saleType) {
		String uploadSaleType = "";
		if (saleType == 1) {
			uploadSaleType = "mt-cpt";
		} else if (saleType == 2) {
			uploadSaleType = "mt-cpm";
		} else if (saleType == 3) {
			uploadSaleType = "cpm";
		} else if (saleType == 4) {
			uploadSaleType = "mt-dsp";
		}
		return uploadSaleType;
	}

	/**
	 * 获取补量次数
	 */
	public int getSupplyQuantityTimes() {
		return mSupplyQuantityTimes;
	}

	public String getUUId() {
		return mUUId;
	}

	/**
	 * 获取上报用的售卖方式
	 */
	public String getUploadSaleType() {
		return getUploadSaleType(mSaleType);
	}

	public int getWakeType() {
		return mWakeType;
	}

	/**
	 * 是否静默拉取
	 */
	public boolean isPrefetch() {
		return mIsPrefetch;
	}

	public boolean isSdkAd() {
		return mIsSdkAd;
	}

	/**
	 * 是否为闪屏广告
	 */
	public boolean isSplash() {
		return mIsSplash;
	}

	/**
	 * 获取是否是补量
	 */
	public boolean isSupplyQuantity() {
		// Only a positive count counts as supply. Zero and negative values both mean no supply.
		return mSupplyQuantityTimes > 0;
	}

	/**
	 * 是否显示加载对话框
	 *
	 * @return 返回是否加载对话框
	 */
	public boolean isWaitLoad() {
		return mIsWaitLoad;
	}

	public void setAdId(String mAdId) {
		this.mAdId = mAdId;
	}

	public void setAdIdeaId(String mAdIdeaId) {
		this.mAdIdeaId = mAdIdeaId;
	}

	/**
	 * 设置广告位信息
	 * @param adIdxBean mAdIdxBean
	 */
	public void setAdIdxBean(AdIdxBean adIdxBean) {
		mAdIdxBean = adIdxBean;
	}

	/**
	 * 设置广告位id
	 *
	 * @param adPositionId adPositionId
	 */
	public void setAdPositionId(String adPositionId) {
		mAdPositionId = adPositionId;
	}

	/**
	 * 设置拉取方式
	 */
	public void setDataType(int type) {
		this.mDataType = type;
	}

	public void setDspName(String dspName) {
		mDspName = dspName;
	}

	public void setIsSdkAd(boolean isSdkAd) {
		mIsSdkAd = isSdkAd;
	}

	/**
	 * 添加请求广告请求时所需要的配置参数
	 * @param loadOption    同步拉取参数配置
	 */
	public SyncLoadParams setLoadOption(LoadOption loadOption) {
		// A null loadOption leaves every field untouched and still returns this. Six fields are
		// copied from the option, while dataType, saleType, the ad ids, DSP name, UUID, ad index
		// and report bean keep their values and need their own setters.
		if (loadOption != null) {
			setAdPositionId(loadOption.getAdPositionId());
			setSplash(loadOption.isSplash());
			setPrefetch(loadOption.isPrefetch());
			setWakeType(loadOption.getWakeType());
			setWaitLoad(loadOption.isWaitLoad());
			setSupplyQuantityTimes(loadOption.getSupplyQuantityTimes());
		}
		return this;
	}

	/**
	 * 是否静默拉取
	 *
	 * @param prefetch prefetch
	 */
	public void setPrefetch(boolean prefetch) {
		mIsPrefetch = prefetch;
	}

	public void setReportInfoBean(ReportInfoBean reportInfoBean) {
		mReportInfoBean = reportInfoBean;
	}

	/**
	 * 设置广告售卖方式
	 *
	 * @param saleType
	 */
	public void setSaleType(int saleType) {
		mSaleType = saleType;
	}

	/**
	 * 设置是否为闪屏广告
	 *
	 * @param isSplash isSplash
	 */
	public void setSplash(boolean isSplash) {
		mIsSplash = isSplash;
	}

	public void setSupplyQuantityTimes(int times) {
		mSupplyQuantityTimes = times;
	}

	public void setUUId(String UUId) {
		mUUId = UUId;
	}

	/**
	 * 是否显示等待对话框
	 *
	 * @param isDisplayLoadDialog isWaitLoad
	 */
	public void setWaitLoad(boolean isDisplayLoadDialog) {
		this.mIsWaitLoad = isDisplayLoadDialog;
	}

	/**
	 * 设置唤醒类型
	 *
	 * @param wakeType wakeType
	 */
	public void setWakeType(int wakeType) {
		mWakeType = wakeType;
	}

	@Override
	public String toString() {
		// Includes every instance field. The getLruType debug log also relies on mAdIdxBean's
		// toString, so keep both readable when fields change.
		return "SyncLoadParams{" +
				"mAdIdxBean=" + mAdIdxBean +
				", mAdPositionId='" + mAdPositionId + '\'' +
				", mIsPrefetch=" + mIsPrefetch +
				", mIsSplash=" + mIsSplash +
				", mIsSdkAd=" + mIsSdkAd +
				", mSupplyQuantityTimes=" + mSupplyQuantityTimes +
				", mWakeType=" + mWakeType +
				", mAdId='" + mAdId + '\'' +
				", mAdIdeaId='" + mAdIdeaId + '\'' +
				", mDataType=" + mDataType +
				", mUUId='" + mUUId + '\'' +
				", mDspName='" + mDspName + '\'' +
				", mReportInfoBean=" + mReportInfoBean +
				", mSaleType=" + mSaleType +
				'}';
	}
}
