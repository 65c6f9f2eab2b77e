package com.dorrobex.XLPlayer;

public final class R {

	private R() {
	}

	public static final class string {

		public static final int app_name = 0x7f0c0000;
		public static final int status_bar_notification_info_overflow = 0x7f0c001c;

		private string() {
		}
	}

	public static final class drawable {

		public static final int notification_action_background = 0x7f07004e;
		public static final int notification_bg = 0x7f07004f;
		public static final int notification_bg_low = 0x7f070050;
		public static final int notification_bg_low_normal = 0x7f070051;
		public static final int notification_bg_low_pressed = 0x7f070052;
		public static final int notification_bg_normal = 0x7f070053;
		public static final int notification_bg_normal_pressed = 0x7f070054;
		public static final int notification_icon_background = 0x7f070055;
		public static final int notification_template_icon_bg = 0x7f070056;
		public static final int notification_template_icon_low_bg = 0x7f070057;
		public static final int notification_tile_bg = 0x7f070058;
		public static final int notify_panel_notification_icon_bg = 0x7f070059;

		private drawable() {
		}
	}

	public static final class integer {

		public static final int cancel_button_image_alpha = 0x7f090000;
		public static final int status_bar_notification_info_maxnum = 0x7f090008;

		private integer() {
		}
	}

	public static final class layout {

		public static final int notification_action = 0x7f0a003c;
		public static final int notification_action_tombstone = 0x7f0a003d;
		public static final int notification_media_action = 0x7f0a003e;
		public static final int notification_media_cancel_action = 0x7f0a003f;
		public static final int notification_template_big_media = 0x7f0a0040;
		public static final int notification_template_big_media_custom = 0x7f0a0041;
		public static final int notification_template_big_media_narrow = 0x7f0a0042;
		public static final int notification_template_big_media_narrow_custom = 0x7f0a0043;
		public static final int notification_template_custom_big = 0x7f0a0044;
		public static final int notification_template_icon_group = 0x7f0a0045;
		public static final int notification_template_lines_media = 0x7f0a0046;
		public static final int notification_template_media = 0x7f0a0047;
		public static final int notification_template_media_custom = 0x7f0a0048;
		public static final int notification_template_part_chronometer = 0x7f0a0049;
		public static final int notification_template_part_time = 0x7f0a004a;

		private layout() {
		}
	}

	public static final class id {

		public static final int action0 = 0x7f080000;
		public static final int action_container = 0x7f080001;
		public static final int action_divider = 0x7f080002;
		public static final int action_image = 0x7f080003;
		public static final int action_text = 0x7f080004;
		public static final int actions = 0x7f080005;
		public static final int cancel_action = 0x7f080027;
		public static final int chronometer = 0x7f08002e;
		public static final int end_padder = 0x7f080046;
		public static final int icon = 0x7f08005d;
		public static final int icon_group = 0x7f08005f;
		public static final int image = 0x7f080063;
		public static final int info = 0x7f08006b;
		public static final int line1 = 0x7f08008f;
		public static final int line3 = 0x7f080090;
		public static final int media_actions = 0x7f08009e;
		public static final int normal = 0x7f0800ac;
		public static final int notification_background = 0x7f0800ad;
		public static final int notification_main_column = 0x7f0800ae;
		public static final int notification_main_column_container = 0x7f0800af;
		public static final int right_icon = 0x7f0800c5;
		public static final int right_side = 0x7f0800c7;
		public static final int status_bar_latest_event_content = 0x7f0800dd;
		public static final int text = 0x7f0800e2;
		public static final int text2 = 0x7f0800e3;
		public static final int time = 0x7f0800e8;
		public static final int title = 0x7f0800ea;

		private id() {
		}
	}

	public static final class dimen {

		public static final int notification_action_icon_size = 0x7f060007;
		public static final int notification_action_text_size = 0x7f060008;
		public static final int notification_big_circle_margin = 0x7f060009;
		public static final int notification_content_margin_start = 0x7f06000a;
		public static final int notification_large_icon_height = 0x7f06000b;
		public static final int notification_large_icon_width = 0x7f06000c;
		public static final int notification_main_column_padding_top = 0x7f06000d;
		public static final int notification_media_narrow_margin = 0x7f06000e;
		public static final int notification_right_icon_size = 0x7f06000f;
		public static final int notification_right_side_padding_top = 0x7f060010;
		public static final int notification_small_icon_background_padding = 0x7f060011;
		public static final int notification_small_icon_size_as_large = 0x7f060012;
		public static final int notification_subtext_size = 0x7f060013;
		public static final int notification_top_pad = 0x7f060014;
		public static final int notification_top_pad_large_text = 0x7f060015;

		private dimen() {
		}
	}

	public static final class color {

		public static final int notification_action_color_filter = 0x7f050001;
		public static final int notification_icon_bg_color = 0x7f050002;
		public static final int notification_material_background_media_default_color = 0x7f050003;
		public static final int primary_text_default_material_dark = 0x7f050004;
		public static final int ripple_material_light = 0x7f050005;
		public static final int secondary_text_default_material_dark = 0x7f050006;
		public static final int secondary_text_default_material_light = 0x7f050007;

		private color() {
		}
	}

	public static final class bool {

		public static final int abc_action_bar_embed_tabs = 0x7f040000;

		private bool() {
		}
	}
}
