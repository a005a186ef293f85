package com.mikepenz.meteocons_typeface_library;

public final class R
{
	private R()
	{
	}

	public static final class attr
	{
		public static final int iiv_color = 0x7f04013e;
		public static final int iiv_icon = 0x7f040142;
		public static final int iiv_padding = 0x7f040143;
		public static final int iiv_size = 0x7f040144;
		private attr()
		{
		}

	}
	public static final class string
	{
		public static final int app_name = 0x7f10002e;
		public static final int define_AndroidIconics = 0x7f10004b;
		public static final int define_font_fontawesome = 0x7f100054;
		public static final int define_font_googlematerial = 0x7f100055;
		public static final int define_font_meteocons = 0x7f100057;
		public static final int library_AndroidIconics_author = 0x7f10006b;
		public static final int library_AndroidIconics_authorWebsite = 0x7f10006c;
		public static final int library_AndroidIconics_isOpenSource = 0x7f10006d;
		public static final int library_AndroidIconics_libraryDescription = 0x7f10006e;
		public static final int library_AndroidIconics_libraryName = 0x7f10006f;
		public static final int library_AndroidIconics_libraryVersion = 0x7f100070;
		public static final int library_AndroidIconics_libraryWebsite = 0x7f100071;
		public static final int library_AndroidIconics_licenseId = 0x7f100072;
		public static final int library_AndroidIconics_owner = 0x7f100073;
		public static final int library_AndroidIconics_repositoryLink = 0x7f100074;
		public static final int library_AndroidIconics_year = 0x7f100075;
		private string()
		{
		}

	}
	public static final class styleable
	{
		public static final int[]		IconicsImageView							= { 0x7f04013d, 0x7f04013e, 0x7f04013f, 0x7f040140, 0x7f040141, 0x7f040142, 0x7f040143, 0x7f040144 };
		public static final int		IconicsImageView_iiv_background_color	= 0;
		public static final int		IconicsImageView_iiv_color				= 1;
		public static final int		IconicsImageView_iiv_contour_color		= 2;
		public static final int		IconicsImageView_iiv_contour_width		= 3;
		public static final int		IconicsImageView_iiv_corner_radius		= 4;
		public static final int		IconicsImageView_iiv_icon				= 5;
		public static final int		IconicsImageView_iiv_padding				= 6;
		public static final int		IconicsImageView_iiv_size				= 7;

		private styleable()
		{
		}
	}
}
