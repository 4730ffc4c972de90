/*
 * Integer ids of boolean resources, held as named constants so code can refer to them by name.
 */
package miterio;

public final class ResourceIds {
	public static final class BoolRes {
		/**
		 * These are compile-time int constants, so code that uses them has the value built in;
		 * changing one here needs those callers rebuilt.
		 */
		public static final int abc_action_bar_embed_tabs = 2131296259;
		public static final int abc_action_bar_embed_tabs_pre_jb = 2131296257;
		public static final int abc_action_bar_expanded_action_views_exclusive = 2131296260;
		public static final int abc_allow_stacked_button_bar = 2131296256;
		public static final int abc_config_actionMenuItemAllCaps = 2131296261;
		public static final int abc_config_allowActionMenuItemTextWithIcon = 2131296258;
		public static final int abc_config_closeDialogWhenTouchOutside = 2131296262;
		public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131296263;
		public static final int ad_label_enabled = 2131296264;
	}
}
