/*
 * Reads device contacts through a ContentResolver and builds one VALTAVO_BioModel per distinct
 * display name, sorted by name. Emails are read once in the constructor and matched to phone rows
 * by contact id. getContact queries the phone rows afresh on each call, and getRowContact runs a
 * full getContact to find the contact that owns a given number.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class VALTAVO_ContactClass
{
	private static final String[] COL = new String[] { "contact_id",
        "photo_uri", "display_name", "data1","_id","lookup" };
	private static final String[] COL_EMAIL = new String[] { "contact_id","data1"};
	private ContentResolver mResolver;
	/**
	 * Never changed, so every model starts with like set to false.
	 */
	private  boolean checked=false;
    private ArrayList<VALTAVO_IdModel> arrMail;

    public VALTAVO_ContactClass(Context context)
    {
        this.mResolver = context.getContentResolver();
        arrMail=new ArrayList<VALTAVO_IdModel>();
        
        // Read only once, so emails added later are not seen by this instance.
        Cursor c = mResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, COL_EMAIL, null, null, null);
        while(c.moveToNext())
        {
        	// There is one entry per email row, so a contact with several emails appears several
        	// times and only the first is used below.
        	arrMail.add(new VALTAVO_IdModel(c.getInt(0), c.getString(1)));
        }
        c.close();
	}
	/**
	 * 
	 * @return contact
	 */
		public ArrayList<VALTAVO_BioModel> getContact()
	{
		
			ArrayList<VALTAVO_BioModel> list = new ArrayList<VALTAVO_BioModel>();
	
			Cursor cursor = mResolver
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, COL, null, null,
							null);
	
			int id;
			String uri;
			String name;
	        String num;
			while (cursor.moveToNext()) 
	        {
	        	id = cursor.getInt(0);
	            uri = cursor.getString(1);
	            name = cursor.getString(2);
	            // Capitalises only the first character; the rest is unchanged. A missing name is "".
	            name = name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase()+name.substring(1);
				// Dashes and spaces are stripped, so "98-765 43210" becomes "9876543210"; a plus
				// sign or brackets stay in place.
				String sno = cursor.getString(3).replace("-", "");
				num = sno.replace(" ", "");
				long idEdit = cursor.getLong(4);
			 	String lookUpKey=	cursor.getString(5);
				
					// Rows are merged by display name, not by contact id, so different contacts
					// with the same name share one model, keeping the first row's id, photo and
					// email. Names in list stay unique, so at most one entry matches.
					boolean contains=false;
					Iterator<VALTAVO_BioModel> iterator = list.iterator();
					while (iterator.hasNext()) 
					{
						VALTAVO_BioModel contact = iterator.next();
						if(name.equals(contact.getName()))
						{
							ArrayList<String> tempNumber=contact.getNumber();
							tempNumber.add(num);
							contact.setNumber(tempNumber);
							contains=true;
							
						}
					}
					if(!contains)
					{
						ArrayList<String> tempsno=new ArrayList<String>();
						tempsno.add(num);
						boolean flag=true;
						// A linear scan where the first email with a matching contact id wins;
						// otherwise mail is "".
						for (int j = 0; j < arrMail.size(); j++)
						{
							if(id==arrMail.get(j).getId())
							{
								list.add(new VALTAVO_BioModel(id, uri, name,tempsno,checked,arrMail.get(j).getMail(),idEdit,lookUpKey));
								flag=false;
								break;
							}
						}
						if(flag)
						{
							list.add(new VALTAVO_BioModel(id, uri, name,tempsno,checked,"",idEdit,lookUpKey));
						}
						
					}
			} 
			cursor.close();
			// Sorted case-insensitively; no name is null here because a missing name became "".
			Collections.sort(list, new NameComparator());
			
		 return list;
	}

			
	 
	 class NameComparator implements Comparator<VALTAVO_BioModel> 
	 {
		 @Override
		public int compare(VALTAVO_BioModel lhs, VALTAVO_BioModel rhs) 
		{
			return lhs.getName().compareToIgnoreCase(rhs.getName());

		}
	 }
	 /**
	  * Queries all contacts again on every call and checks each contact's numbers, in sorted
	  * order. With no match, it returns a model holding just num.
	  */
	 public VALTAVO_BioModel getRowContact(String num)
	 {
		 // PhoneNumberUtils.compare allows differently formatted forms of one number to match, and
		 // the first hit in name order is returned.
		 for (VALTAVO_BioModel contact: getContact())
		 {
			for (String number: contact.getNumber())
				if(PhoneNumberUtils.compare(num, number))
				{
					return contact;
				}
		 }
		 // In this fallback, id is 0 and name, mail, photo URI and lookup key are null.
		 VALTAVO_BioModel bioModel=new VALTAVO_BioModel();
			ArrayList<String> temp=new ArrayList<String>();
			temp.add(num);
			bioModel.setNumber(temp);
			return bioModel;
	}
}
