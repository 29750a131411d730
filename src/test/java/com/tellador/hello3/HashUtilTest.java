/*
 * Tests how HashUtil parses caption resources into a label-to-texts map and how it picks a
 * caption. Robolectric supplies an application, so the app's raw resources can be opened.
 */
package com.tellador.hello3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HashUtilTest {

    private final HashUtil hashUtil = new HashUtil(RuntimeEnvironment.getApplication());

    @Test
    public void readMeijuGroupsTextsByLabelAndSkipsMalformedLines() {
        Map<String, List<String>> map = new HashMap<>();
        // Each line splits on ###. Only lines with exactly two fields are kept, so "no separator"
        // and 丙###2###3 are dropped. Texts stay in input order under their label.
        hashUtil.readMeiju(new ByteArrayInputStream(
                "甲###1\nno separator\n乙###1\n丙###2###3\n丁###2\n".getBytes(StandardCharsets.UTF_8)),
                map);
        assertEquals(Map.of("1", List.of("甲", "乙"), "2", List.of("丁")), map);
    }

    @Test
    public void getMjMapFallsBackToTheGenericListForUnknownLabelsAndTypes() {
        List<?> generic = MainActivityTest.captions(R.raw.meiju_all, "999");
        // getMjMap picks one caption from a list, so the test checks membership, not equality.
        // Label 12345 under changjing and type all both land in meiju_all's list for label 999.
        assertTrue(generic.contains(hashUtil.getMjMap("changjing", "12345")));
        assertTrue(generic.contains(hashUtil.getMjMap("all", "3")));
        // A known type and label, shiwu and 42, draws from meiju_shiwu's own list for label 42.
        assertTrue(MainActivityTest.captions(R.raw.meiju_shiwu, "42")
                .contains(hashUtil.getMjMap("shiwu", "42")));
    }
}
