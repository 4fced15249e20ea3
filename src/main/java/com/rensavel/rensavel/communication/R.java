package com.rensavel.rensavel.communication;

public final class R {
    public static final class style{
    	public static final int AppBaseTheme = 0x7f0b000f;
    	public static final int AppTheme     = 0x7f0b0005;
    }
    
    public static final class string{
    	public static final int app_name     = 0x7f080069;
    }
    
    public static final class drawable{
    	public static final int ic_launcher  = 0x7f02010e;
    }
}
