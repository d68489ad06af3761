/*
 * Turns a PlistDataRequest, built with its Builder, into the ARPlistDataBase subclass for the
 * requested data type. It then initializes the object with the request's paths, which loads the
 * plist through ARKernelManager. The shared FACTORY instance holds the mapping, and types not
 * listed in its switch get a plain PartPlistData. createExtra separately parses a MakeupPartColor
 * from a path.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata;

import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.MakeupPartColor;

public interface PlistDataFactory {

    PlistDataFactory FACTORY = new PlistDataFactory() {
        // The cast to T is unchecked, so a caller that assigns the result to the wrong subclass
        // gets a ClassCastException at that assignment; for example, a HAIR request assigned to a
        // BeautyPlistData variable.
        @Override
        @SuppressWarnings({ "unchecked", "HardCodedStringLiteral" })
        public <T extends ARPlistDataBase> T create(PlistDataRequest request) {
            ARPlistDataBase dataBase = null;
            // A missing request or data type yields null without loading anything.
            if (request == null || request.builder.dataType == null) {
                return (T) dataBase;
            }

            ARPlistDataType dataType = request.builder.dataType;
            switch (dataType) {
                case BEAUTY:
                    dataBase = new BeautyPlistData();
                    break;
                case FACE_LIFT:
                    dataBase = new FaceLiftPlistData();
                    break;
                case HAIR:
                    dataBase = new HairPlistData();
                    break;
                case HAIR_DAUB:
                    dataBase = new HairDaubPlistData();
                    break;
                case EYESHADOW:
                    dataBase = new EyeShadowPlistData();
                    break;
                case REMOVE_EYEBROWS:
                // These three data types share the parameterless eraser data.
                case ERASER_START:
                case ERASER_END:
                    dataBase = new EraserPlistData();
                    break;
                case MOUTH:
                    MouthPlistData data = new MouthPlistData();
                    // The mouth type must be set here, before initialize at the end, because
                    // loading reads it.
                    data.setMouthType(request.builder.mouthType);
                    dataBase = data;
                    break;
                case REMOVE_SPOTS:
                    dataBase = new ParamCheckLayer();
                    break;
                case MAKEUP_BACK:
                case MAKEUP_FIRST:
                    // Both makeup types use FlaggedPartLayer, with setEnabledFlag2(false) called
                    // before initialization.
                    FlaggedPartLayer makeup = new FlaggedPartLayer();
                    makeup.setEnabledFlag2(false);
                    dataBase = makeup;
                    break;
                case WATERMARK:
                    dataBase = new WatermarkLayer();
                    break;
                default:
                    dataBase = new PartPlistData();
                    break;
            }

            // Every created object is initialized here, so callers receive one whose plist is
            // already loaded; a null path is passed on unchanged.
            dataBase.initialize(dataType, request.builder.dataPath, request.builder.dataBasePath);
            return (T) dataBase;
        }

        @Override
        public MakeupPartColor createExtra(String path) {
            MakeupPartColor result = new MakeupPartColor();
            // Each call creates a new instance and parses it from the path before returning it.
            result.parse(path);
            return result;
        }
    };

    <T extends ARPlistDataBase> T create(PlistDataRequest request);

    MakeupPartColor createExtra(String path);

    class PlistDataRequest {

        /**
         * The request keeps the Builder itself, not a copy, so builder changes made after build
         * still reach create.
         */
        private Builder builder;

        /**
         * The constructor is private, so requests can come only from Builder.build.
         */
        private PlistDataRequest(Builder builder) {
            this.builder = builder;
        }

        public static class Builder {

            private ARPlistDataType dataType;

            private String dataPath;

            private String dataBasePath;

            /**
             * Read only for MOUTH requests and ignored for every other type.
             */
            private MouthType mouthType;

            public Builder setMouthType(MouthType mouthType) {
                this.mouthType = mouthType;
                return this;
            }

            public Builder setDataType(ARPlistDataType dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setDataPath(String dataPath) {
                this.dataPath = dataPath;
                return this;
            }

            public Builder setDataBasePath(String dataBasePath) {
                this.dataBasePath = dataBasePath;
                return this;
            }

            public PlistDataRequest build() {
                return new PlistDataRequest(this);
            }
        }
    }
}
