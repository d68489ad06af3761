package com.renvozo.makeupeditor.parser;

import android.util.Xml;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.bean.ModelAlbumBean;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the sample model pictures offered in the album from the bundled
 * {@code model_album/models.xml}: one {@code <model path="..."/>} element per picture, the path
 * relative to the {@code model_album} asset folder.
 */
public class ModelXmlParser {
    private static final String DIR = "model_album/";

    /** The listed models; empty when the file is missing or unreadable. */
    public static List<ModelAlbumBean> parse() {
        List<ModelAlbumBean> models = new ArrayList<>();
        InputStream in = null;
        try {
            in = BaseApplication.getApplication().getAssets().open(DIR + "models.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "model".equals(parser.getName())) {
                    String path = parser.getAttributeValue(null, "path");
                    if (path != null && path.length() > 0) {
                        ModelAlbumBean bean = new ModelAlbumBean();
                        bean.setPath("file:///android_asset/" + DIR + path);
                        models.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
        return models;
    }
}
