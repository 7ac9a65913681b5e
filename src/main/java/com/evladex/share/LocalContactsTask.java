/*
 * Scans the device contacts on a background thread. Each contact with a phone number is copied
 * into the friends provider with source 0, and each of its numbers into the phone provider. The
 * numbers are also encrypted and sent to queryFriendStates in batches of ten, with a final smaller
 * batch for the rest. Any exception ends the scan after logging, and the contacts cursor is closed
 * in finally.
 */
package com.evladex.share;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.evladex.contentproviders.FriendColumns;
import com.evladex.contentproviders.PhoneColumns;
import com.evladex.crypto.Encryptor;

import java.util.ArrayList;
import java.util.List;

final class LocalContactsTask implements Runnable {
	private FriendDiscoveryManager manager;

	
	LocalContactsTask(FriendDiscoveryManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// Declared outside try so finally can close it.
		Cursor cursor = null;
        try {
            cursor = manager.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, FriendDiscoveryManager.CONTACT_PROJECTION, null, null, null);
            manager.logger.debugFormat("DiscoveryFriendManager", "cursor.size: %d", cursor.getCount());
            if (cursor!=null && cursor.getCount() > 0) {
                List<String> encryptedPhones = new ArrayList<String>();
                List<String> phoneNumbers = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    // Index 3 is HAS_PHONE_NUMBER in CONTACT_PROJECTION; contacts without a number
                    // are skipped.
                    int hasPhone = cursor.getInt(3);
                    if (hasPhone > 0) {
                        String uid = cursor.getString(2);
                        // The contact _ID is stored as the friend uid; a non-numeric id throws and
                        // the outer catch ends the scan.
                        long lUid = Long.parseLong(uid);
                        manager.values.clear();
                        manager.values.put("_uid", lUid);
                        manager.values.put("_display_name", cursor.getString(0));
                        // The display name fills both name columns, and the photo thumbnail URI
                        // goes into the profile link.
                        manager.values.put("_user_name", cursor.getString(0));
                        manager.values.put("_profile_link", cursor.getString(1));
                        manager.values.put("_friend_source", 0);
                        // Upsert keyed by contact id and source 0; insert only when no row was
                        // updated.
                        if (manager.context.getContentResolver().update(FriendColumns.CONTENT_URI, manager.values, "_uid= ? AND _friend_source= ? ", new String[] {uid, "0"}) == 0) {
                        	manager.context.getContentResolver().insert(FriendColumns.CONTENT_URI, manager.values);
                        }
                        // Phone rows for this contact only.
                        Cursor phones = manager.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, "contact_id = " + uid, null, null);
                        while (phones.moveToNext()) {
                            manager.values.clear();
                            manager.values.put("_uid", lUid);
                            manager.values.put("_friend_source", 0);
                            String originalNumber = phones.getString(0);
                            // Spaces are stripped, so "555 0100" is stored and sent as "5550100".
                            originalNumber = originalNumber.replaceAll(" ", "");
                            manager.values.put("_phone_number", originalNumber);
                            // Keyed by uid, source and number, so a number repeated on one contact
                            // is stored once.
                            if (manager.context.getContentResolver().update(PhoneColumns.CONTENT_URI, manager.values, "_uid= ? AND _friend_source= ? AND _phone_number= ?", new String[] {uid, "0", originalNumber}) == 0) {
                            	manager.context.getContentResolver().insert(PhoneColumns.CONTENT_URI, manager.values);
                            }
                            // If encryption throws, the number is still added with this initial
                            // value, so both lists stay the same length.
                            String encryptedNumber = "";
                            try {
                            	encryptedNumber = Encryptor.encrypt(originalNumber);
                            } catch(Exception e) {
                            	manager.logger.warnFormat("DiscoveryFriendManager", "encrypt phone number error, %s", originalNumber);
                            }
                            phoneNumbers.add(originalNumber);
                            encryptedPhones.add(encryptedNumber);
                            // Sends batches of ten: with 23 numbers, two full batches go out here
                            // and the last 3 go out after the loop.
                            if (encryptedPhones.size() == 10) {
                            	manager.queryFriendStates(phoneNumbers.toArray(new String[0]), encryptedPhones.toArray(new String[0]), 0);
                                encryptedPhones.clear();
                                phoneNumbers.clear();
                            }
                        }
                        phones.close();
                    } else {
                    	manager.logger.debug("DiscoveryFriendManager", "no phone number, ignore");
                    }
                }
                
                // Flushes the remainder that never reached ten.
                if (encryptedPhones.size() > 0) {
                	manager.queryFriendStates(phoneNumbers.toArray(new String[0]), encryptedPhones.toArray(new String[0]), 0);
                    encryptedPhones.clear();
                    phoneNumbers.clear();
                }
            }
        } catch (Exception e) {
            manager.logger.debugFormat("DiscoveryFriendManager", "discoveryLocalContacts, exc: %s", e);
        } finally {
        	if (cursor!=null) cursor.close();
        }
	}
}
