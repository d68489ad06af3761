/*
 * Turns the bundled part-material JSON asset into ThemeMakeupMaterial records saved through
 * MaterialRepository. parseLocalMaterials guards the work with a persisted flag so it runs once.
 * parseAssetFile reads and deserializes the asset into one list per category. parseMaterialList
 * maps each entry to a record, reusing any record already stored under the same id. Records are
 * marked local and shown, and new ones are marked as finished downloads.
 */
package com.renvozo.makeupeditor.material.local.part;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.storage.FileUtils;
import com.renvozo.makeupcore.bean.BaseBean;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalMaterialParseUtil
{

    /**
     * synchronized so two callers cannot both see the flag unset and both run the parse.
     * parseAssetFile catches its own exceptions, so the flag is set whenever it returns, even if
     * the asset could not be read. Clearing the flag through LocalPartPreference makes the next
     * call parse again.
     */
    public static synchronized void parseLocalMaterials()
    {
        if (!LocalPartPreference.isParsed())
        {
            try
            {
                parseAssetFile("senior_materials/makeup_material_smallpart.json");
                LocalPartPreference.setParsed(true);
            }
            catch (Exception e)
            {
                Debug.logThrowable(e);
            }

        }
    }

    private static void parseAssetFile(String fileName)
    {
        InputStream in = null;
        try
        {
            in = FileUtils.openAsset(BaseApplication.getApplication(), fileName);
            String json = FileUtils.readString(in);
            LocalSmallPartBean localSmallPartBean = GsonUtils.fromJson(json, LocalSmallPartBean.class);
            // Gson returns null for empty JSON text, and in that case no category is processed.
            if (localSmallPartBean != null)
            {
                //LocalMaterialBean->List material
                parseMaterialList(localSmallPartBean.getFundation(), PartPosition.FOUNDATION);
                parseMaterialList(localSmallPartBean.getMouth(), PartPosition.MOUTH);
                parseMaterialList(localSmallPartBean.getBlusher(), PartPosition.BLUSHER);
                parseMaterialList(localSmallPartBean.getBlusherColor(), PartPosition.BLUSHER_COLOR);
                parseMaterialList(localSmallPartBean.getBronzers(), PartPosition.BRONZERS);
                parseMaterialList(localSmallPartBean.getEyeBrows(), PartPosition.EYE_BROW);
                parseMaterialList(localSmallPartBean.getEyeBrowColors(), PartPosition.EYE_BROW_COLOR);
                parseMaterialList(localSmallPartBean.getEye(), PartPosition.EYE_SHADOW);
                parseMaterialList(localSmallPartBean.getEyePupil(), PartPosition.EYE_PUPIL);
                parseMaterialList(localSmallPartBean.getAccessories(), PartPosition.ACCESSORIES);
                parseMaterialList(localSmallPartBean.getDoubleEyelid(), PartPosition.DOUBLE_EYELID);
                parseMaterialList(localSmallPartBean.getEyeLiner(), PartPosition.EYE_LINER);
                parseMaterialList(localSmallPartBean.getEyeLinerColors(), PartPosition.EYE_LINER_COLOR);
                parseMaterialList(localSmallPartBean.getEyeLash(), PartPosition.EYE_LASH);
                parseMaterialList(localSmallPartBean.getEyeLashColors(), PartPosition.EYE_LASH_COLOR);
                parseMaterialList(localSmallPartBean.getHair(), PartPosition.HAIR);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            FileUtils.close(in);
        }

    }

    /**
     * 解析单个素材的List
     * LocalMaterialBean-》ThemeMakeupMaterial
     *
     * @param list     LocalMaterialBean列表
     * @param position 素材类别：如唇彩，腮红
     */
    private static void parseMaterialList(List<LocalMaterialBean> list, PartPosition position)
    {
        List<ThemeMakeupMaterial> materialList = new ArrayList<ThemeMakeupMaterial>();
        // A null or empty list returns without touching the repository.
        if (list != null && list.size() > 0)
        {
            // Insert orders start from the current clock reading and grow by one per kept entry.
            // For example, a reading of 1000 with three valid entries gives 1001, 1002 and 1003.
            // Each category takes its own reading.
            long insertOrder = System.currentTimeMillis();
            for (LocalMaterialBean localBean : list)
            {
                long materialID = 0;
                try
                {
                    // An ID that does not parse as a long, such as "12a", or a null ID, is skipped
                    // and does not use up an insert order.
                    materialID = Long.parseLong(localBean.getID());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    //当前直接忽略id为非long的素材
                    continue;
                }
                // A stored record keeps every field not overwritten below, such as its download
                // state and update version. New records start at update version 0 and download
                // state FINISH.
                ThemeMakeupMaterial material = MaterialRepository.findById(materialID);

                if (material == null)
                {
                    material = new ThemeMakeupMaterial();
                    material.setMaterialId(materialID);
                    material.setUpdateVersion(0);
                    DownloadStates.setDownloadState(material, DownloadState.FINISH);
                }

                // These fields are overwritten from the asset every time, so a repeat parse
                // refreshes title, colour, thumbnail and position on existing records.
                material.setStaticsId(localBean.getStaticsID());
                material.setColor(localBean.getCoverColor());

                // The title follows the app language: 1 picks the zh title, 2 the tw title, and
                // any other value the en title.
                switch (AppConfig.getLanguage(true))
                {
                case 1:
                    material.setTitle(localBean.getTitle_zh());
                    break;
                case 2:
                    material.setTitle(localBean.getTitle_tw());
                    break;
                default:
                    material.setTitle(localBean.getTitle_en());
                    break;
                }

                material.setNativePosition(position.getNativeValue());
                material.setPartPosition(position.getValue());
                material.setIsLocal(true);
                material.setNeedShow(true);
                material.setThumbnail(localBean.getIcon());
                // Incremented before use, so the first entry gets one past the clock reading.
                insertOrder++;
                material.setInsertOrder(insertOrder);
                materialList.add(material);
            }

            //保存
            MaterialRepository.saveAll(materialList);
        }
    }

    /**
     * 本地小部件文件Bean
     */
    private static class LocalSmallPartBean extends BaseBean
    {
        /**
         * Gson binds JSON keys to these field names under its default naming. A key absent from
         * the asset leaves its list null, which parseMaterialList ignores.
         */
        private List<LocalMaterialBean> Fundation;
        private List<LocalMaterialBean> Mouth;
        private List<LocalMaterialBean> Blusher;
        private List<LocalMaterialBean> BlusherColor;
        private List<LocalMaterialBean> Bronzers;
        private List<LocalMaterialBean> EyeBrows;
        private List<LocalMaterialBean> EyeBrowColors;
        private List<LocalMaterialBean> Eye;
        private List<LocalMaterialBean> EyePupil;
        private List<LocalMaterialBean> Accessories;
        private List<LocalMaterialBean> DoubleEyelid;
        private List<LocalMaterialBean> EyeLiner;
        private List<LocalMaterialBean> EyeLinerColors;
        private List<LocalMaterialBean> EyeLash;
        private List<LocalMaterialBean> EyeLashColors;
        private List<LocalMaterialBean> Hair;

        /**
         * parseAssetFile reads each of these getters once and pairs it with its PartPosition.
         */
        public List<LocalMaterialBean> getFundation()
        {
            return Fundation;
        }

        public void setFundation(List<LocalMaterialBean> fundation)
        {
            Fundation = fundation;
        }

        public List<LocalMaterialBean> getMouth()
        {
            return Mouth;
        }

        public void setMouth(List<LocalMaterialBean> mouth)
        {
            Mouth = mouth;
        }

        public List<LocalMaterialBean> getBlusher()
        {
            return Blusher;
        }

        public void setBlusher(List<LocalMaterialBean> blusher)
        {
            Blusher = blusher;
        }

        public List<LocalMaterialBean> getBlusherColor()
        {
            return BlusherColor;
        }

        public void setBlusherColor(List<LocalMaterialBean> blusherColor)
        {
            BlusherColor = blusherColor;
        }

        public List<LocalMaterialBean> getBronzers()
        {
            return Bronzers;
        }

        public void setBronzers(List<LocalMaterialBean> bronzers)
        {
            Bronzers = bronzers;
        }

        public List<LocalMaterialBean> getEyeBrows()
        {
            return EyeBrows;
        }

        public void setEyeBrows(List<LocalMaterialBean> eyeBrows)
        {
            EyeBrows = eyeBrows;
        }

        public List<LocalMaterialBean> getEyeBrowColors()
        {
            return EyeBrowColors;
        }

        public void setEyeBrowColors(List<LocalMaterialBean> eyeBrowColors)
        {
            EyeBrowColors = eyeBrowColors;
        }

        public List<LocalMaterialBean> getEye()
        {
            return Eye;
        }

        public void setEye(List<LocalMaterialBean> eye)
        {
            Eye = eye;
        }

        public List<LocalMaterialBean> getEyePupil()
        {
            return EyePupil;
        }

        public void setEyePupil(List<LocalMaterialBean> eyePupil)
        {
            EyePupil = eyePupil;
        }

        public List<LocalMaterialBean> getAccessories()
        {
            return Accessories;
        }

        public void setAccessories(List<LocalMaterialBean> accessories)
        {
            Accessories = accessories;
        }

        public List<LocalMaterialBean> getDoubleEyelid()
        {
            return DoubleEyelid;
        }

        public void setDoubleEyelid(List<LocalMaterialBean> doubleEyelid)
        {
            DoubleEyelid = doubleEyelid;
        }

        public List<LocalMaterialBean> getEyeLiner()
        {
            return EyeLiner;
        }

        public void setEyeLiner(List<LocalMaterialBean> eyeLiner)
        {
            EyeLiner = eyeLiner;
        }

        public List<LocalMaterialBean> getEyeLinerColors()
        {
            return EyeLinerColors;
        }

        public void setEyeLinerColors(
                List<LocalMaterialBean> eyeLinerColors)
        {
            EyeLinerColors = eyeLinerColors;
        }

        public List<LocalMaterialBean> getEyeLash()
        {
            return EyeLash;
        }

        public void setEyeLash(List<LocalMaterialBean> eyeLash)
        {
            EyeLash = eyeLash;
        }

        public List<LocalMaterialBean> getEyeLashColors()
        {
            return EyeLashColors;
        }

        public void setEyeLashColors(
                List<LocalMaterialBean> eyeLashColors)
        {
            EyeLashColors = eyeLashColors;
        }

        public List<LocalMaterialBean> getHair()
        {
            return Hair;
        }

        public void setHair(List<LocalMaterialBean> hair)
        {
            Hair = hair;
        }
    }
}
