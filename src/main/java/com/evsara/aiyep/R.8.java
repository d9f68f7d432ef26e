package com.evsara.aiyep;

public final class R {

	public static final class style {
		public static final int ActivityDialog = 2131296293;
		public static final int AnimBottom = 2131296305;
		public static final int AnimFade = 2131296303;
		public static final int AnimFade2 = 2131296304;
		public static final int AnimHead = 2131296308;
		public static final int AnimTop = 2131296306;
		public static final int AnimTop2 = 2131296307;
		public static final int Anim_style = 2131296309;
		public static final int Anim_style2 = 2131296310;
		public static final int AppBaseTheme = 2131296256;
		public static final int AppTheme = 2131296257;
		public static final int BaseTheme = 2131296275;
		public static final int BlurDialogFragment_Default_Animation = 2131296258;
		public static final int ChangeAccoutn = 2131296297;
		public static final int CustomDialog = 2131296279;
		public static final int CustomProgressDialog = 2131296276;
		public static final int HeadScale = 2131296316;
		public static final int MMListCatalog = 2131296290;
		public static final int MMListItem = 2131296291;
		public static final int MyAlertDialog = 2131296313;
		public static final int MyDialogStyle = 2131296292;
		public static final int MyDialogStyleBottom = 2131296314;
		public static final int MyDialogStyleTop = 2131296315;
		public static final int MyDynamicStyle = 2131296294;
		public static final int MyPhotoStyle = 2131296295;
		public static final int NavPage = 2131296322;
		public static final int NewsItem = 2131296298;
		public static final int PopupWindowAnimation = 2131296284;
		public static final int Theme_Light_FullScreenDialogAct = 2131296278;
		public static final int Transparent = 2131296259;
		public static final int Transparentblack = 2131296260;
		public static final int UserDrtailStyle = 2131296296;
		public static final int bar_detail_info_LinearLayout = 2131296272;
		public static final int bar_detail_info_context = 2131296274;
		public static final int bar_detail_info_title = 2131296273;
		public static final int bar_select_pop_come_across = 2131296271;
		public static final int bar_select_status_item_LinearLayout = 2131296266;
		public static final int bar_select_status_item_TextView = 2131296270;
		public static final int bar_select_status_item_imageView = 2131296268;
		public static final int birthdialog = 2131296282;
		public static final int bottom_anim_style = 2131296281;
		public static final int bottom_line_edit_text_style = 2131296318;
		public static final int chat_content_date_style = 2131296299;
		public static final int chat_text_date_style = 2131296302;
		public static final int chat_text_name_style = 2131296301;
		public static final int chatfrom_content_date_style = 2131296300;
		public static final int common_top_image_btn = 2131296263;
		public static final int common_top_image_btn_left = 2131296264;
		public static final int common_top_image_btn_right = 2131296265;
		public static final int devide_line_eee = 2131296317;
		public static final int dialogfull = 2131296288;
		public static final int font = 2131296320;
		public static final int fonts = 2131296321;
		public static final int horizontal_slide = 2131296311;
		public static final int image_basic = 2131296261;
		public static final int linear = 2131296269;
		public static final int mystyle = 2131296262;
		public static final int no_back_dialog = 2131296289;
		public static final int nornal_style = 2131296312;
		public static final int photodialog = 2131296280;
		public static final int progress = 2131296277;
		public static final int pushen_select_item_LinearLayout = 2131296267;
		public static final int rbutton = 2131296286;
		public static final int sexdialog = 2131296283;
		public static final int special_dialog = 2131296285;
		public static final int times = 2131296319;
		public static final int top_anim_style = 2131296287;
	}

	public static final class styleable {
		public static final int[] PullToRefresh = {
				2130772000, 2130772001, 2130772002, 2130772003, 2130772004,
				2130772005, 2130772006, 2130772007, 2130772008, 2130772009,
				2130772010, 2130772011, 2130772012, 2130772013, 2130772014,
				2130772015, 2130772016, 2130772017, 2130772018
			};
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

		public static final int[] HListView = {
				16842930, 16843049,
				2130771972,
				2130771973,
				2130771974,
				2130771975,
				2130771976,
				2130771977
		};
		public static final int HListView_android_divider = 1;
		public static final int HListView_android_entries = 0;
		public static final int HListView_hlv_dividerWidth = 2;
		public static final int HListView_hlv_footerDividersEnabled = 4;
		public static final int HListView_hlv_headerDividersEnabled = 3;
		public static final int HListView_hlv_measureWithChild = 7;
		public static final int HListView_hlv_overScrollFooter = 6;
		public static final int HListView_hlv_overScrollHeader = 5;

		public static final int[] AbsHListView = {
				16843003,
				16843004,
				16843006, 16843009,
				16843051, 16843313,
				2130771978,
				2130771979
		};
		public static final int AbsHListView_android_cacheColorHint = 3;
		public static final int AbsHListView_android_choiceMode = 4;
		public static final int AbsHListView_android_drawSelectorOnTop = 1;
		public static final int AbsHListView_android_listSelector = 0;
		public static final int AbsHListView_android_scrollingCache = 2;
		public static final int AbsHListView_android_smoothScrollbar = 5;
		public static final int AbsHListView_hlv_stackFromRight = 6;
		public static final int AbsHListView_hlv_transcriptMode = 7;

		public static final int[] ExpandableHListView = {
				2130771980,
				2130771981,
				2130771982,
				2130771983,
				2130771984,
				2130771985,
				2130771986,
				2130771987,
				2130771988
		};
		public static final int ExpandableHListView_hlv_childDivider = 2;
		public static final int ExpandableHListView_hlv_childIndicator = 4;
		public static final int ExpandableHListView_hlv_childIndicatorGravity = 1;
		public static final int ExpandableHListView_hlv_childIndicatorPaddingLeft = 7;
		public static final int ExpandableHListView_hlv_childIndicatorPaddingTop = 8;
		public static final int ExpandableHListView_hlv_groupIndicator = 3;
		public static final int ExpandableHListView_hlv_indicatorGravity = 0;
		public static final int ExpandableHListView_hlv_indicatorPaddingLeft = 5;
		public static final int ExpandableHListView_hlv_indicatorPaddingTop = 6;

		public static final int[] FlowLayout_LayoutParams1 = {
				16842931,
				2130771998,
				2130771999
		};
		public static final int FlowLayout_LayoutParams1_android_layout_gravity = 0;
		public static final int FlowLayout_LayoutParams1_layout_newLine1 = 1;
		public static final int FlowLayout_LayoutParams1_layout_weight1 = 2;

		public static final int[] FlowLayout1 = {
				16842927,
				16842948,
				2130771996,
				2130771997
		};
		public static final int FlowLayout1_android_gravity = 0;
		public static final int FlowLayout1_android_orientation = 1;
		public static final int FlowLayout1_layoutDirection = 2;
		public static final int FlowLayout1_weightDefault = 3;

		public static final int[] FlowLayout_LayoutParams = {
				2130771993,
				2130771994,
				2130771995
		};
		public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
		public static final int FlowLayout_LayoutParams_layout_newLine = 0;
		public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;

		public static final int[] CircleImageView = {
				2130772039,
				2130772040,
				2130772042,
				2130772043,
				2130772044,
				2130772045
		};
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int CircleImageView_civ_border_color = 3;
		public static final int CircleImageView_civ_border_overlay = 4;
		public static final int CircleImageView_civ_border_width = 2;
		public static final int CircleImageView_civ_fill_color = 5;

		public static final int[] ImageSlideView = { 2130772038 };
		public static final int ImageSlideView_aspect_ratio = 0;

		public static final int[] ViewPagerIndicator = {
				2130772032,
				2130772033,
				2130772034,
				2130772035,
				2130772036,
				2130772037
		};
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

		public static final int[] JazzyViewPager = {
				2130772028,
				2130772029,
				2130772030,
				2130772031
		};
		public static final int JazzyViewPager_fadeJazzEnabled = 1;
		public static final int JazzyViewPager_outlineColor = 3;
		public static final int JazzyViewPager_outlineEnabled = 2;
		public static final int JazzyViewPager_style = 0;

		public static final int[] CirclePageIndicator = {
				16842948,
				16842964,
				2130772019,
				2130772020,
				2130772021,
				2130772022,
				2130772023,
				2130772024,
				2130772026
		};
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 7;
		public static final int CirclePageIndicator_fillColor = 2;
		public static final int CirclePageIndicator_pageColor = 3;
		public static final int CirclePageIndicator_radius = 4;
		public static final int CirclePageIndicator_snap = 5;
		public static final int CirclePageIndicator_strokeColor = 6;
		public static final int CirclePageIndicator_strokeWidth = 8;

		public static final int[] FlowLayout = {
				2130771989,
				2130771990,
				2130771991,
				2130771992
		};
		public static final int FlowLayout_debugDraw = 3;
		public static final int FlowLayout_horizontalSpacing = 0;
		public static final int FlowLayout_orientation = 2;
		public static final int FlowLayout_verticalSpacing = 1;

		public static final int[] ShimmerView = { 2130772041 };
		public static final int ShimmerView_reflectionColor = 0;
	}
}
