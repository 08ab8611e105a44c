package com.google.firebase.p;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

/** J26: the user agent joins the published library versions. */
public class UserAgentTest {
    private static f_2 version(final String name, final String version) {
        return new f_2() {
            @Override public String a() { return name; }
            @Override public String b() { return version; }
        };
    }

    @Test
    public void joinsEachNameAndVersionWithSpacesAndNoneGivesEmpty() {
        LinkedHashSet<f_2> versions = new LinkedHashSet<>(Arrays.asList(
                version("fire-core", "19.3.0"), version("fire-fcm", "20.1.5"), version("fire-iid", "20.1.5")));
        assertEquals("fire-core/19.3.0 fire-fcm/20.1.5 fire-iid/20.1.5", new c_2(versions, d_2.b()).a());
        assertEquals("", new c_2(Collections.<f_2>emptySet(), d_2.b()).a());
    }

    @Test
    public void componentGathersThePublishedVersions() {
        i_2 agent = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                c_2.b(), Component.intoSet(version("fire-fcm", "20.1.5"), f_2.class)).get(i_2.class);
        assertEquals("fire-fcm/20.1.5", agent.a());
    }
}
