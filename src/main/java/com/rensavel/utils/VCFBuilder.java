/*
 * Builds a vCard 3.0 text from an Item's title, address and contact details, and saves it as a
 * file on external storage. getVCFPath checks that storage is mounted, creates the folder and
 * writes the output of buildVCFForm to a fixed file name. It then returns that file's Uri, or null
 * on failure.
 */
package com.rensavel.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.rensavel.entity.Contact;
import com.rensavel.entity.ContactInfo;
import com.rensavel.entity.Fax;
import com.rensavel.entity.RensavelEmail;
import com.rensavel.entity.Item;
import com.rensavel.entity.MobileWeb;
import com.rensavel.entity.Telephone;
import com.rensavel.entity.Web;

import java.io.File;
import java.io.FileOutputStream;

/**
 *	Class for creating VCF file with data from Item
 *
 */

public class VCFBuilder {
	
	/**
	 * The start tag also carries the VERSION line, so each card opens with both lines and closes
	 * with the single END line.
	 */
	public static final String VCF_START_TAG = "BEGIN:VCARD\nVERSION:3.0\n";
	public static final String VCF_END_TAG = "END:VCARD\n";
	public static final String VCF_NAME_TAG = "N:%s\n";
	public static final String VCF_ADDRESS_TAG = "ADR:%s\n";
	public static final String VCF_URL_TAG = "URL:%s\n";
	public static final String VCF_TEL_TAG = "TEL:%s\n";
	/**
	 * Takes the type first and the number second: a fax shown as "030 123-45" becomes
	 * "TEL;type=fax:03012345".
	 */
	public static final String VCF_TEL_WITH_TYPE_TAG = "TEL;type=%s:%s\n";
	public static final String VCF_EMAIL_TAG = "EMAIL:%s\n";
	
	private static final String VCF_TYPE_FAX = "fax";
	public static final String DIR_VCF = "Rensavel";
	public static final String FILE_VCF_PATH = "vcard.vcf";
	
	/**
	 * The N line is always written; when the item has no details, the card holds only the BEGIN,
	 * VERSION, N and END lines.
	 */
	private static String buildVCFForm(Item item){
		StringBuilder retValue = new StringBuilder();
		retValue.append(VCF_START_TAG);
		retValue.append(String.format(VCF_NAME_TAG, item.getTitle()));
		
		if(item.getItemDetails() != null){
		Contact contact = item.getItemDetails().getContact();
		ContactInfo contactInfo = contact != null ? contact.getContactInfo() : null;
		// The address is written whenever details exist, even when the contact or its info is
		// null.
		String address = PagesHelper.getStreetZipCityWithParagraph(item);
		retValue.append(String.format(VCF_ADDRESS_TAG, address));
			if(contact != null && contactInfo != null){
				//Phone
				if(contactInfo.getTelephones() != null){
					for(int i=0;i<contactInfo.getTelephones().size();i++){
						Telephone tel = contactInfo.getTelephones().get(i);
						// Prefers the telephone info and falls back to the display text; spaces
						// and hyphens are then removed, so "0171 555-12" becomes "017155512".
						String value = tel.getTelephoneInfo() == null ? tel.getTelephoneToDisplay() : tel.getTelephoneInfo();
						value = value.replace(" ","").replace("-", "");
						retValue.append(String.format(VCF_TEL_TAG, value));
					}
				}
				//Fax
				if(contactInfo.getFaxes() != null){
					for(Fax fax : contactInfo.getFaxes()){
						retValue.append(String.format(VCF_TEL_WITH_TYPE_TAG, VCF_TYPE_FAX, fax.getFaxToDisplay().replace(" ","").replace("-", "")));
					}
				}
				//Email
				if( contactInfo.getEmails() != null && !contactInfo.getEmails().isEmpty()){
					// Only the first email is written; any others are dropped.
					retValue.append(String.format(VCF_EMAIL_TAG, contactInfo.getEmails().get(0).getEmailToDisplay()));
				}
				//Mobile web
				if( contactInfo.getMobileWeb() != null){
					// Mobile web values and web sites both become URL lines, mobile ones first.
					for(MobileWeb mobileWeb : contactInfo.getMobileWeb()){
						retValue.append(String.format(VCF_URL_TAG, mobileWeb.getMobileWebValue()));
					}
				}
				//Web
				if( contactInfo.getWebSites() != null){
					for(Web website : contactInfo.getWebSites()){
						retValue.append(String.format(VCF_URL_TAG, website.getWebValue()));
					}
				}
			}
		}
		retValue.append(VCF_END_TAG);
		return retValue.toString();
	}
	
	/**
	 * Always writes the same vcard.vcf in the Rensavel folder of external storage, replacing the
	 * previous card. Returns null when storage is not mounted or writing throws.
	 */
	public static Uri getVCFPath(Context context, Item item){
		if (isExternalStorageWritable()) {
			 File root = Environment.getExternalStorageDirectory();
			 File dir = new File(root.getAbsolutePath() + "/"+DIR_VCF);
			 // The result of mkdirs is ignored; if the folder is missing, the stream below throws
			 // and the method returns null.
			 dir.mkdirs();
			 try{
				 File file = new File(dir,FILE_VCF_PATH);
				 FileOutputStream fileOutputStream= new FileOutputStream(file);
				 // getBytes uses the platform default charset.
				 fileOutputStream.write(buildVCFForm(item).getBytes());
				 fileOutputStream.close();
				 return Uri.fromFile(file);
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }
		 }
		return null;
	}
	
	/* Checks if external storage is available for read and write */
	private static boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}
}
