/*
 * Maps each kind of ad element to the builder that creates and binds its view, so callers pick a
 * constant and call direct with the element's arguments. Each constant overrides direct to hand
 * the arguments to one builder and return that builder's boolean result.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

public enum Director {

    /**
     * Enum constants exist once per process, so a builder held in a constant's field is reused for
     * every element that constant builds.
     */
    HotspotDirector {
        private HotspotBuilder hotSpotBuilder = new HotspotBuilder();

        @Override
        public boolean direct(BuilderArgs args) {
            return hotSpotBuilder.build(args);
        }
    },
    ImageDirector {
        private ImageBuilder mBuilder = new ImageBuilder();

        @Override
        public boolean direct(BuilderArgs args) {
            return mBuilder.build(args);
        }
    },

    ButtonDirector {
        private ButtonBuilder buttonBuilder = new ButtonBuilder();

        @Override
        public boolean direct(BuilderArgs args) {
            return buttonBuilder.build(args);
        }

    },
    /**
     * A new ProgressBarBuilder is made on each call because it keeps per-bar state (view, app
     * info, receiver) in its fields, which a shared builder would overwrite between bars.
     */
    ProgressBarDirector {
        @Override
        public boolean direct(BuilderArgs args) {
            return new ProgressBarBuilder().build(args);
        }

    },

    GifImageDirector {
        private GifImageBuilder gifImageBuilder = new GifImageBuilder();

        @Override
        public boolean direct(BuilderArgs args) {
            return gifImageBuilder.build(args);
        }

    },

    VideoDirector {
        private VideoViewBuilder videoViewBuilder = new VideoViewBuilder();

        @Override
        public boolean direct(BuilderArgs args) {
            return videoViewBuilder.build(args);
        }

    },

    TextDirector {
        private TextViewBuilder textViewBuilder = new TextViewBuilder();

        @Override
        public boolean direct(BuilderArgs args) {
            return textViewBuilder.build(args);
        }

    },

    LockAdTextDirector {
        private LockAdTextBuilder textViewBuilder = new LockAdTextBuilder();

        @Override
        public boolean direct(BuilderArgs args) {
            return textViewBuilder.build(args);
        }

    },
    /**
     * Like ProgressBarDirector, this makes a fresh builder per call instead of holding one in a
     * field.
     */
    ProgressBarShadeDirector {
        @Override
        public boolean direct(BuilderArgs args) {
            return new ProgressBarShadeBuilder().build(args);
        }

    };

    public abstract boolean direct(BuilderArgs args);
}
