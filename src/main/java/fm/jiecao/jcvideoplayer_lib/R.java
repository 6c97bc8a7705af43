package fm.jiecao.jcvideoplayer_lib;

public final class R {
    public static final class color {
        public static final int default_bg=0x7f0e0039;
        public static final int biz_audio_progress_bg=0x7f0e000e;
        public static final int biz_audio_progress_first=0x7f0e000f;
        public static final int biz_audio_progress_second=0x7f0e0010;
        public static final int black_a10_color=0x7f0e0012;
        public static final int white_fafaf8=0x7f0e00c9;
    }
    public static final class dimen {
        public static final int activity_vertical_margin=0x7f0a004e;
        public static final int media_controller_view_height=0x7f0a008f;
    }
    public static final class drawable {
        public static final int video_loading=0x7f0203b8;
        public static final int click_video_pause_selector=0x7f02009e;
        public static final int seek_thumb_normal=0x7f020304;
        public static final int new_play_video_press=0x7f02028e;
        public static final int new_pause_video_press=0x7f02028a;
        public static final int shrink_video=0x7f02032a;
        public static final int click_video_error_selector=0x7f02009d;
        public static final int new_play_error_press=0x7f02028c;
        public static final int seek_progress=0x7f020302;
        public static final int enlarge_video=0x7f02019a;
        public static final int title_gradient_bg=0x7f02035f;
        public static final int new_pause_video=0x7f020289;
        public static final int seek_thumb=0x7f020303;
        public static final int biz_video_expand=0x7f020077;
        public static final int video_progress=0x7f0203ba;
        public static final int new_play_error=0x7f02028b;
        public static final int click_video_play_selector=0x7f02009f;
        public static final int ic_back_white=0x7f020209;
        public static final int seek_thumb_press=0x7f020305;
        public static final int new_play_video=0x7f02028d;
        public static final int video_loading_icon=0x7f0203b9;
    }
    public static final class id {
        public static final int fullscreen=0x7f0f06c6;
        public static final int current=0x7f0f06c3;
        public static final int title_container=0x7f0f06c8;
        public static final int start=0x7f0f0038;
        public static final int bottom_progressbar=0x7f0f06bf;
        public static final int total=0x7f0f06c5;
        public static final int parentview=0x7f0f06bd;
        public static final int progress=0x7f0f06c4;
        public static final int cover=0x7f0f06c0;
        public static final int jcvideoplayer=0x7f0f0130;
        public static final int bottom_control=0x7f0f06c2;
        public static final int title=0x7f0f006c;
        public static final int back=0x7f0f06c9;
        public static final int loading=0x7f0f06c1;
        public static final int thumb=0x7f0f06c7;
    }
    public static final class layout {
        public static final int activity_fullscreen=0x7f04003b;
        public static final int video_control_view=0x7f0401a7;
    }
    public static final class string {
        public static final int app_name=0x7f080156;
    }
}
