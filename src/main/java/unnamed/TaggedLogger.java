/*
 * Prefixes log messages with a tag built from one or more class names and forwards them to
 * AppLogger only when enabled.
 */
package unnamed;

import android.util.Log;

public class TaggedLogger
{
	private boolean enabled;
	private String tag;

	public TaggedLogger( Class<?> ...classes)
	{
		this( true, classes);
	}

	public TaggedLogger( boolean enabled, Class<?> ...classes)
	{
		this.enabled = enabled;

		if( classes == null || classes.length <= 0)
			throw new IllegalArgumentException("Logger creation failed. You must provide at least one class.");

		// Classes [A, B] give the tag "[A.B] "; the trailing space separates it from the message.
		tag = classes[0].getSimpleName();

		for( int i=1; i<classes.length; i++)
			tag += "."+classes[i].getSimpleName();

		tag = "["+tag+"] ";
	}

	/**
	 * Info messages go through AppLogger.warn.
	 */
	public void info( String str)
	{
		if( enabled)
			AppLogger.warn( tag+str);
	}
	
	public void infoWithTrace( String str, Throwable e)
	{
		info( str + '\n' + Log.getStackTraceString(e));
	}

	public void debug( String str)
	{
		if( enabled)
			AppLogger.debug( tag+str);
	}

	public void debugWithTrace( String str, Throwable e)
	{
		debug( str + '\n' + Log.getStackTraceString(e));
	}

	public void error( String str)
	{
		if( enabled)
			AppLogger.error( tag+str);
	}
}
