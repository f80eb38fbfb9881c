/*
 * Holds one license's values as public fields, plus a setter that parses a text date into
 * Expiration.
 */
package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import java.util.Date;

@AtalaInternal
class LicenseData 
{
    public java.util.Hashtable<String, String> Flag = new java.util.Hashtable<String, String>();
    public java.util.Hashtable<String, String> Feature = new java.util.Hashtable<String, String>();
    public java.util.ArrayList<String> Assembly = new java.util.ArrayList<String>();

    public void setExpirationDate(String value)
    {
        // Null or empty input clears Expiration instead of failing.
        if ((value == null) || value.equals("")) {
            Expiration = null;
        } else {
            // Only fixed offsets 0-3, 5-6 and 8-9 are read, so any separator character works;
            // input shorter than ten characters throws StringIndexOutOfBoundsException.
            String yearS = value.substring(0, 4);
            String monthS = value.substring(5, 7);
            String dayS = value.substring(8, 10);

            int year = Integer.parseInt(yearS);
            // Calendar months are zero-based, so a month field of 07 becomes 6.
            int month = Integer.parseInt(monthS)-1;
            int day = Integer.parseInt(dayS);
        
            java.util.GregorianCalendar gc = new java.util.GregorianCalendar(year, month, day);
            // The result falls at midnight in the default time zone.
            Date d = gc.getTime();
            Expiration = d;
        }
    }

	public String Version;
    public String SerialNumber;
    public String Name;
    public java.util.Date Expiration;
    public String WebDeployUrl;
    public String Flags;
    public String MachineID;
    public int ServerCPUs;
    public String ServerIP;
    public String TiedAssembly;
    public String Signature;
    public String MachineName;
    public String UserName;
    public String PublicKey;
}
