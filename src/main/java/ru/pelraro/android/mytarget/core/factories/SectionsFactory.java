/*
 * Turns a section type string into a new empty section of the matching class, with the given name
 * and index; getVideoSection builds the video sections that sit inside an instream section.
 */
package ru.pelraro.android.mytarget.core.factories;

import ru.pelraro.android.mytarget.core.enums.Sections;
import ru.pelraro.android.mytarget.core.models.sections.AbstractSection;
import ru.pelraro.android.mytarget.core.models.sections.FullscreenSection;
import ru.pelraro.android.mytarget.core.models.sections.InstreamAdSection;
import ru.pelraro.android.mytarget.core.models.sections.NativeAdSection;
import ru.pelraro.android.mytarget.core.models.sections.VideoAdSection;

/**
 * Creates sections by their type (one of Sections).
 */
public class SectionsFactory
{
	/**
	 * The section of this type, or null for a type without one.
	 */
	public static AbstractSection<?> getSection(String type, String name, int index)
	{
		// Each check calls equals on the constant, so a null type falls through to null instead of
		// throwing; the video type also gives null here, because getVideoSection is what builds
		// video sections.
		if (Sections.FULLSCREEN.equals(type))
		{
			return new FullscreenSection(name, index);
		}
		if (Sections.NATIVE.equals(type))
		{
			return new NativeAdSection(name, index);
		}
		if (Sections.INSTREAM.equals(type))
		{
			return new InstreamAdSection(name, index);
		}
		return null;
	}

	public static VideoAdSection getVideoSection(String name)
	{
		return new VideoAdSection(name, 0);
	}
}
