/*
 * Robolectric tests for model helpers and the shared Gson. They cover image URL suffixing by
 * ImagePathUtil, icon URL clean-up and memo checks on the models, and JsonUtil's handling of
 * booleans, null fields and dates. Each test fixes inputs and exact expected outputs, so the
 * assertions record the string formats these helpers produce.
 */
package com.i.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i.api.utils.ImagePathUtil;
import com.i.core.utils.JsonUtil;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelHelpersTest {

    @Test
    public void imagePathsGetTheirSuffixOnceAndOnlyOnImageHosts() {
        // Recognised image hosts get the resizing suffix for the given size. The second assertion
        // shows that a storage-bucket host is also rewritten to the image host before the suffix
        // is added.
        assertEquals("http://images.example/a.png@200h_200w_1e_1c_1l_100Q",
                ImagePathUtil.getSquarePath("http://images.example/a.png", 200));
        assertEquals("http://images.example/a.png@300h_300w_1e_1l_100Q",
                ImagePathUtil.getMaxSizePath("http://public-bucket.storage.example/a.png", 300));
        String sized = ImagePathUtil.getSquarePath("http://images.example/a.png", 200);
        // A path that already carries a suffix is returned unchanged, even for a different size,
        // so sizing is never applied twice.
        assertEquals(sized, ImagePathUtil.getSquarePath(sized, 100));
        // Hosts the helper does not recognise are returned untouched, and a null path gives ""
        // rather than null.
        assertEquals("http://other.example/a.png", ImagePathUtil.getMaxSizePath("http://other.example/a.png", 300));
        assertEquals("", ImagePathUtil.getSquarePath(null, 100));
    }

    @Test
    public void appUrlAndMemoInfo() {
        AppDetailInfo info = new AppDetailInfo();
        // getAppUrl strips the doubled scheme prefix from the icon value.
        info.icon = "http:http://images.example/a.png";
        assertEquals("http://images.example/a.png", info.getAppUrl());
        Link link = new Link();
        // A new Link has no memo info; setting mod_info alone is enough to make hasMemeoInfo true.
        assertFalse(link.hasMemeoInfo());
        link.mod_info = "unlocked";
        assertTrue(link.hasMemeoInfo());
    }

    @Test
    public void jsonReadsZeroOneBooleansAndNoNullJsonLeavesNullsOut() {
        // delete_self is read from the numbers 1 and 0 as true and false through
        // BooleanSerializer.
        Link link = JsonUtil.getInstance().fromJson("{\"delete_self\":1,\"version\":\"2\"}", Link.class);
        assertTrue(link.delete_self);
        assertFalse(JsonUtil.getInstance().fromJson("{\"delete_self\":0}", Link.class).delete_self);
        // toJson keeps null fields because of serializeNulls, while toNoNullJson omits them. The
        // expected "version": "2", with a space after the colon, shows that toNoNullJson's text is
        // laid out differently from toJson's.
        assertTrue(link.toJson().contains("\"memo\":null"));
        assertFalse(link.toNoNullJson().contains("memo"));
        assertTrue(link.toNoNullJson().contains("\"version\": \"2\""));
    }

    @Test
    public void jsonReadsDatesInSecondsOrMilliseconds() {
        // The ten-digit value is read as seconds and multiplied by 1000, while the thirteen-digit
        // value is read as milliseconds unchanged.
        assertEquals(new Date(1700000000000L), JsonUtil.getInstance().fromJson("1700000000", Date.class));
        assertEquals(new Date(1700000000123L), JsonUtil.getInstance().fromJson("1700000000123", Date.class));
    }
}
