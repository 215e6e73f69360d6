package com.am1105.unitylibrary;

public final class R 
{
	private R(){}

	public static final class style
	{
		private style(){}

		public static final int BaseUnityTheme = 2131951849;
		public static final int UnityThemeSelector = 2131952184;
		public static final int UnityThemeSelector_Translucent = 2131952185;
	}

	public static final class string
	{
		private string(){}

		public static final int FreeformWindowOrientation_landscape = 2131886113;
		public static final int FreeformWindowOrientation_portrait = 2131886114;
		public static final int FreeformWindowSize_maximize = 2131886115;
		public static final int FreeformWindowSize_phone = 2131886116;
		public static final int FreeformWindowSize_tablet = 2131886117;
		public static final int game_view_content_description = 2131886729;
	}

	public static final class id
	{
		private id(){}

		public static final int unitySurfaceView = 2131363422;
	}
}
