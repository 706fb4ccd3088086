package com.easemob.bottomnavigation;

public final class R {
	private R() {}

	public static final class drawable {
		private drawable() {
		}

		public static final int bottom_nav_chat_selector = 2131230874;
		public static final int bottom_nav_setting_selector = 2131230875;
		public static final int bottom_nav_shop_selector = 2131230876;
		public static final int bottom_nav_ticket_selector = 2131230878;
		public static final int bottom_nav_text_color_selector = 2131230877;
		public static final int em_nav_chat_normal = 2131230987;
		public static final int em_nav_chat_select = 2131230988;
		public static final int em_nav_setting_normal = 2131230989;
		public static final int em_nav_setting_select = 2131230990;
		public static final int em_nav_shop_normal = 2131230991;
		public static final int em_nav_shop_select = 2131230992;
		public static final int em_nav_ticket_normal = 2131230993;
		public static final int em_nav_ticket_select = 2131230994;
	}

	public static final class id {
		private id() {
		}

		public static final int rb1;
		public static final int rb2;
		public static final int rb3;
		public static final int rb4;

		static {
			rb1 = 2131297081;
			rb2 = 2131297082;
			rb3 = 2131297083;
			rb4 = 2131297084;
		}
	}

	public static final class layout {
		private layout() {
		}

		public static final int bottom_navigation;

		static {
			bottom_navigation = 2131493011;
		}
	}

	public static final class string {
		private string() {
		}

		public static final int bottom_nav_chat = 2131689551;
		public static final int bottom_nav_leavemessages = 2131689552;
		public static final int bottom_nav_setting = 2131689553;
		public static final int bottom_nav_shop = 2131689554;
	}
}
