package com.rentatec.nk.iface;

/**
 * Represents information about a speaker of the speaker configuration. A speaker object can be obtained  by calling {@link NK_INaviKernel#getCountryInfo(String)}.
 * 
 */
public interface NK_ISpeakerInfo extends NK_IObject
{
	/**
	 * Speaker name. This method returns the name of the speaker. It is a human readable name, which should be presented to the user.
	 */
	public String getName();
	
	/**
	 * Synthesized (yes|no). If this method returns {@code true}, the speaker is using a synthesized voice and if it returns {@code false}, a recorded voice.
	 */
	public boolean synthesized();
}
