/*
 * Loads contacts from a fake content provider, with phone and email tables given as a header row
 * followed by data rows. The assertions show how rows sharing a display name merge into one entry
 * that keeps all their numbers with non-digits stripped. Names come back capitalised and sorted,
 * with the empty name first. The mail assigned is the one for contact id 1 rather than id 3, even
 * though both rows merge into the same entry. Lookup by number finds a merged contact through any
 * of its numbers. An unknown number returns an entry with a null name that holds only the queried
 * number.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.provider.ContactsContract;

import com.valtavo.marathifullscreenvideoringtoneforincomingcall.TestProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VALTAVO_ContactClassTest {

    @Test
    public void contactsAreMergedByNameSortedAndMatchedOnAnyOfTheirNumbers() {
        TestProvider.install();
        TestProvider.TABLES.put(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new Object[][]{
                {"contact_id", "photo_uri", "display_name", "data1", "_id", "lookup"},
                {1, null, "zara", "111-222", 11L, "k1"},
                {2, null, "amit", "333 444", 12L, "k2"},
                {3, null, "zara", "555", 13L, "k3"},
                {4, null, "", "777", 14L, "k4"}});
        TestProvider.TABLES.put(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new Object[][]{
                {"contact_id", "data1"}, {3, "other@example.com"}, {1, "zara@example.com"}});
        VALTAVO_ContactClass contacts = new VALTAVO_ContactClass(RuntimeEnvironment.getApplication());

        List<VALTAVO_BioModel> list = contacts.getContact();
        assertEquals("a contact without a name loads too", 3, list.size());
        assertEquals("", list.get(0).getName());
        assertEquals("Amit", list.get(1).getName());
        // "333 444" is stored as "333444", and a contact with no email row gets an empty mail
        // string.
        assertEquals(Arrays.asList("333444"), list.get(1).getNumber());
        assertEquals("", list.get(1).getMail());
        assertEquals(Arrays.asList("111222", "555"), list.get(2).getNumber());
        assertEquals("zara@example.com", list.get(2).getMail());

        assertEquals("Zara", contacts.getRowContact("111222").getName());
        assertEquals("Zara", contacts.getRowContact("555").getName());
        // "556" differs from the stored "555" by one digit, so this checks that matching needs the
        // whole number.
        VALTAVO_BioModel unknown = contacts.getRowContact("556");
        assertNull(unknown.getName());
        assertEquals(Arrays.asList("556"), unknown.getNumber());
    }
}
