package com.nd.hy.framework.plugin;

import com.nd.sdp.imapp.fix.Hack;

public final class R {
	public static final class layout {
		public layout() {if(Boolean.FALSE) System.out.println(Hack.class);}
		public static final int plugin_context=2130969391;
	}
	public static final class id {
		public id() {if(Boolean.FALSE) System.out.println(Hack.class);}
		public static final int fr_entry=2131691798;
		public static final int srl_size=2131691797;
	}
	public static final class style {
		public style() {if(Boolean.FALSE) System.out.println(Hack.class);}
		public static final int FramePluginDefaultDialog=2131296593;
	}
}
