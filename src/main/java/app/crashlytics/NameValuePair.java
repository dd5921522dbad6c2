/*
 * Mutable holder for two string fields, name and value, with no behaviour.
 */
package app.crashlytics;

public final class NameValuePair
{   
      public String name;
      public String value;
          
}
