/*
 * Plain JUnit tests of the user agent string that c_2 builds from a set of LibraryVersion objects,
 * either passed in directly or gathered by the component runtime from set contributions.
 */
package com.google.firebase.p;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

/** The user agent joins the published library versions. */
public class UserAgentTest {
    /**
     * An anonymous LibraryVersion that returns fixed values, so the tests need no registered
     * library.
     */
    private static LibraryVersion version(final String name, final String version) {
        return new LibraryVersion() {
            @Override public String getLibraryName() { return name; }
            @Override public String getVersion() { return version; }
        };
    }

    @Test
    public void joinsEachNameAndVersionWithSpacesAndNoneGivesEmpty() {
        // A LinkedHashSet keeps insertion order, and the expected string below depends on that
        // order; a hash-ordered set could reorder the three parts.
        LinkedHashSet<LibraryVersion> versions = new LinkedHashSet<>(Arrays.asList(
                version("fire-core", "19.3.0"), version("fire-fcm", "20.1.5"), version("fire-iid", "20.1.5")));
        assertEquals("fire-core/19.3.0 fire-fcm/20.1.5 fire-iid/20.1.5", new c_2(versions, GlobalLibraryVersionRegistrar.getInstance()).getUserAgent());
        // Both assertions also expect no versions from GlobalLibraryVersionRegistrar, so it must
        // hold none while this test runs.
        assertEquals("", new c_2(Collections.<LibraryVersion>emptySet(), GlobalLibraryVersionRegistrar.getInstance()).getUserAgent());
    }

    @Test
    public void componentGathersThePublishedVersions() {
        // Component.intoSet contributes one version to the set that the component reads, so the
        // agent names just that one.
        UserAgentPublisher agent = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                c_2.component(), Component.intoSet(version("fire-fcm", "20.1.5"), LibraryVersion.class)).get(UserAgentPublisher.class);
        assertEquals("fire-fcm/20.1.5", agent.getUserAgent());
    }
}
