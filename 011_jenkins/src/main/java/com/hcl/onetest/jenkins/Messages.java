package com.hcl.onetest.jenkins;

import org.jvnet.localizer.Localizable;
import org.jvnet.localizer.ResourceBundleHolder;
import org.kohsuke.accmod.Restricted;
import org.kohsuke.accmod.restrictions.NoExternalUse;

/**
 * Message accessors for this plugin, one pair per key in the Messages resource bundle beside this
 * class. Each key has a String form, formatted now in the current default locale, and a
 * Localizable form, resolved later in whatever locale the caller asks for. Renaming a key here
 * without renaming it in every bundle file breaks lookup for that message.
 */
@Restricted(NoExternalUse.class)
public class Messages {

    /**
     * Bound to this class so the bundle is found on the same package path; one holder serves every
     * accessor and all locales.
     */
    private final static ResourceBundleHolder holder = ResourceBundleHolder.get(Messages.class);

    /**
     * File not found when TrustStore is configured
     *
     * @param fileNotFound Parameter is Error Message
     */
    public static String TrustStore_NotFound_Exec(Object fileNotFound) {
        // The argument fills placeholder {0} of the pattern, so the pattern must contain that
        // placeholder or the detail text is silently dropped.
        return holder.format("TrustStore.NotFound.Exec", fileNotFound);
    }

    /**
     * File not found when TrustStore is configured
     *
     * @param fileNotFound Parameter is Error Message
     */
    public static Localizable _TrustStore_NotFound_Exec(Object fileNotFound) {
        // Formatting is deferred until toString or toString(Locale) is called, so the argument is
        // kept as given and rendered at that time.
        return new Localizable(holder, "TrustStore.NotFound.Exec", fileNotFound);
    }

    /**
     * OneTest UI Tester
     */
    public static String Invoke_OTS_Tester() {
        // Takes no arguments, so the bundle text should hold no placeholders; any that exist are
        // left unfilled.
        return holder.format("Invoke.OTS.Tester");
    }

    /**
     * OneTest UI Tester
     */
    public static Localizable _Invoke_OTS_Tester() {
        return new Localizable(holder, "Invoke.OTS.Tester");
    }

    /**
     * Carries no description; its wording comes only from the bundle entry under this key.
     */
    public static String Error_Text_Environments() {
        return holder.format("Error.Text.Environments");
    }

    public static Localizable _Error_Text_Environments() {
        return new Localizable(holder, "Error.Text.Environments");
    }

    /**
     * Offline Token must be provided
     */
    public static String Server_OfflineToken_Required() {
        return holder.format("Server.OfflineToken.Required");
    }

    /**
     * Offline Token must be provided
     */
    public static Localizable _Server_OfflineToken_Required() {
        return new Localizable(holder, "Server.OfflineToken.Required");
    }

    /**
     * No Projects Found
     */
    public static String No_Project_Found() {
        return holder.format("No.Project.Found");
    }

    /**
     * No Projects Found
     */
    public static Localizable _No_Project_Found() {
        return new Localizable(holder, "No.Project.Found");
    }

    /**
     * No TeamSpaces Found
     */
    public static String No_TeamSpace_Found() {
        return holder.format("No.TeamSpace.Found");
    }

    /**
     * No TeamSpaces Found
     */
    public static Localizable _No_TeamSpace_Found() {
        return new Localizable(holder, "No.TeamSpace.Found");
    }

    /**
     * Select Project
     */
    public static String Select_Project() {
        return holder.format("Select.Project");
    }

    /**
     * Select Project
     */
    public static Localizable _Select_Project() {
        return new Localizable(holder, "Select.Project");
    }

    /**
     * TrustStore File Path Invalid
     */
    public static String TrustStorePath_Invalid() {
        return holder.format("TrustStorePath.Invalid");
    }

    /**
     * TrustStore File Path Invalid
     */
    public static Localizable _TrustStorePath_Invalid() {
        return new Localizable(holder, "TrustStorePath.Invalid");
    }

    /**
     * Same pattern as the other Error.Text entries, one per kind of list that failed to load.
     */
    public static String Error_Text_TeamSpaces() {
        return holder.format("Error.Text.TeamSpaces");
    }

    public static Localizable _Error_Text_TeamSpaces() {
        return new Localizable(holder, "Error.Text.TeamSpaces");
    }

    /**
     * Format rackets SSL error if occurs
     *
     * @param server Parameter is error message
     */
    public static String Server_SSL_Error(Object server) {
        // The argument is placed into the pattern through MessageFormat, so a literal single quote
        // in the bundle text must be doubled or the text after it prints unformatted.
        return holder.format("Server.SSL.Error", server);
    }

    /**
     * Format rackets SSL error if occurs
     *
     * @param server Parameter is error message
     */
    public static Localizable _Server_SSL_Error(Object server) {
        return new Localizable(holder, "Server.SSL.Error", server);
    }

    /**
     * Enter OneTest URL
     */
    public static String Server_URL_Format() {
        return holder.format("Server.URL.Format");
    }

    /**
     * Enter OneTest URL
     */
    public static Localizable _Server_URL_Format() {
        return new Localizable(holder, "Server.URL.Format");
    }

    /**
     * Trust Store file not found
     */
    public static String TrustStore_NotFound() {
        return holder.format("TrustStore.NotFound");
    }

    /**
     * Trust Store file not found
     */
    public static Localizable _TrustStore_NotFound() {
        return new Localizable(holder, "TrustStore.NotFound");
    }

    /**
     * No Environment Found
     */
    public static String No_Environment_Found() {
        return holder.format("No.Environment.Found");
    }

    /**
     * No Environment Found
     */
    public static Localizable _No_Environment_Found() {
        return new Localizable(holder, "No.Environment.Found");
    }

    /**
     * format unable to connect from rackets
     *
     * @param connExec parameter error message
     */
    public static String Server_Connection_Error(Object connExec) {
        // Takes one argument for the pattern's {0}; passing null shows the word "null" in the
        // message.
        return holder.format("Server.Connection.Error", connExec);
    }

    /**
     * format unable to connect from rackets
     *
     * @param connExec parameter error message
     */
    public static Localizable _Server_Connection_Error(Object connExec) {
        return new Localizable(holder, "Server.Connection.Error", connExec);
    }

    /**
     * URL is required text
     */
    public static String Server_URL_Required() {
        return holder.format("Server.URL.Required");
    }

    /**
     * URL is required text
     */
    public static Localizable _Server_URL_Required() {
        return new Localizable(holder, "Server.URL.Required");
    }

    /**
     * No TrustStore check text
     */
    public static String TrustStoreUsageChecked_NoTrustStore() {
        return holder.format("TrustStoreUsageChecked.NoTrustStore");
    }

    /**
     * No TrustStore check text
     */
    public static Localizable _TrustStoreUsageChecked_NoTrustStore() {
        return new Localizable(holder, "TrustStoreUsageChecked.NoTrustStore");
    }

    /**
     * Paired with No_Test_Found; this key covers a failed lookup and that one covers an empty
     * result.
     */
    public static String Error_Text_Tests() {
        return holder.format("Error.Text.Tests");
    }

    public static Localizable _Error_Text_Tests() {
        return new Localizable(holder, "Error.Text.Tests");
    }

    /**
     * Select TeamSpace Text
     */
    public static String Select_TeamSpace() {
        return holder.format("Select.TeamSpace");
    }

    /**
     * Select TeamSpace Text
     */
    public static Localizable _Select_TeamSpace() {
        return new Localizable(holder, "Select.TeamSpace");
    }

    /**
     * Select Type text
     */
    public static String Select_Type() {
        return holder.format("Select.Type");
    }

    /**
     * Select Type text
     */
    public static Localizable _Select_Type() {
        return new Localizable(holder, "Select.Type");
    }

    /**
     * Select Secret text
     */
    public static String Select_Secret() {
        return holder.format("Select.Secret");
    }

    /**
     * Select Secret text
     */
    public static Localizable _Select_Secret() {
        return new Localizable(holder, "Select.Secret");
    }

    /**
     * Enable Password checkbox build text
     */
    public static String PasswordUsageChecked_NoPassword_Build() {
        return holder.format("PasswordUsageChecked.NoPassword.Build");
    }

    /**
     * Enable Password checkbox build text
     */
    public static Localizable _PasswordUsageChecked_NoPassword_Build() {
        return new Localizable(holder, "PasswordUsageChecked.NoPassword.Build");
    }

    /**
     * The String form formats on each call, so a locale change takes effect on the next call.
     */
    public static String Reports_Info() {
        return holder.format("Reports.Info");
    }

    public static Localizable _Reports_Info() {
        return new Localizable(holder, "Reports.Info");
    }

    /**
     * Default environment text
     */
    public static String Environment_Default() {
        return holder.format("Environment.Default");
    }

    /**
     * Default environment text
     */
    public static Localizable _Environment_Default() {
        return new Localizable(holder, "Environment.Default");
    }

    /**
     * Build-step counterpart of TrustStoreUsageChecked_NoTrustStore; the two keys may differ in
     * wording.
     */
    public static String TrustStoreUsageChecked_NoTrustStore_Build() {
        return holder.format("TrustStoreUsageChecked.NoTrustStore.Build");
    }

    public static Localizable _TrustStoreUsageChecked_NoTrustStore_Build() {
        return new Localizable(holder, "TrustStoreUsageChecked.NoTrustStore.Build");
    }

    /**
     * WebUI Tester
     */
    public static String WUT_PRODUCT_NAME() {
        // Product name kept in the bundle so it can be localized together with the other texts.
        return holder.format("WUT.PRODUCT.NAME");
    }

    /**
     * WebUI Tester
     */
    public static Localizable _WUT_PRODUCT_NAME() {
        return new Localizable(holder, "WUT.PRODUCT.NAME");
    }

    /**
     * Select Branch
     */
    public static String Select_Branch() {
        return holder.format("Select.Branch");
    }

    /**
     * Select Branch
     */
    public static Localizable _Select_Branch() {
        return new Localizable(holder, "Select.Branch");
    }

    /**
     * Text is default
     */
    public static String Secret_Default() {
        return holder.format("Secret.Default");
    }

    /**
     * Text is default
     */
    public static Localizable _Secret_Default() {
        return new Localizable(holder, "Secret.Default");
    }

    /**
     * Select Asset Type text
     */
    public static String Asset_Type_Select() {
        return holder.format("Asset.Type.Select");
    }

    /**
     * Select Asset Type text
     */
    public static Localizable _Asset_Type_Select() {
        return new Localizable(holder, "Asset.Type.Select");
    }

    /**
     * Select Test text
     */
    public static String Select_Test() {
        return holder.format("Select.Test");
    }

    /**
     * Select Test text
     */
    public static Localizable _Select_Test() {
        return new Localizable(holder, "Select.Test");
    }

    /**
     * Select Environment text
     */
    public static String Select_Environment() {
        return holder.format("Select.Environment");
    }

    /**
     * Select Environment text
     */
    public static Localizable _Select_Environment() {
        return new Localizable(holder, "Select.Environment");
    }

    /**
     * Test result text printed on console
     */
    public static String Test_Result() {
        return holder.format("Test.Result");
    }

    /**
     * Test result text printed on console
     */
    public static Localizable _Test_Result() {
        return new Localizable(holder, "Test.Result");
    }

    /**
     * No Secret Found
     */
    public static String No_Secret_Found() {
        return holder.format("No.Secret.Found");
    }

    /**
     * No Secret Found
     */
    public static Localizable _No_Secret_Found() {
        return new Localizable(holder, "No.Secret.Found");
    }

    /**
     * Key has no placeholders; any detail text has to be logged or shown separately.
     */
    public static String Error_Text_Projects() {
        return holder.format("Error.Text.Projects");
    }

    public static Localizable _Error_Text_Projects() {
        return new Localizable(holder, "Error.Text.Projects");
    }

    /**
     * Generic fallback used alongside the more specific Error.Text.* keys.
     */
    public static String Error_Text() {
        return holder.format("Error.Text");
    }

    public static Localizable _Error_Text() {
        return new Localizable(holder, "Error.Text");
    }

    /**
     * Uses the same bare-key pattern as the other Error.Text entries, so it has no detail slot
     * either.
     */
    public static String Error_Text_Secret() {
        return holder.format("Error.Text.Secret");
    }

    public static Localizable _Error_Text_Secret() {
        return new Localizable(holder, "Error.Text.Secret");
    }

    /**
     * Starting test text (printed on console)
     */
    public static String Test_Start() {
        return holder.format("Test.Start");
    }

    /**
     * Starting test text (printed on console)
     */
    public static Localizable _Test_Start() {
        return new Localizable(holder, "Test.Start");
    }

    /**
     * Text for TrustStore password
     */
    public static String Input_TrustStorePassword() {
        return holder.format("Input.TrustStorePassword");
    }

    /**
     * Text for TrustStore password
     */
    public static Localizable _Input_TrustStorePassword() {
        return new Localizable(holder, "Input.TrustStorePassword");
    }

    /**
     * Error text for branch listing; it has no argument, so the underlying cause is not part of
     * the message.
     */
    public static String Error_Text_Branches() {
        return holder.format("Error.Text.Branches");
    }

    public static Localizable _Error_Text_Branches() {
        return new Localizable(holder, "Error.Text.Branches");
    }

    /**
     * Input TrustStore Text
     */
    public static String Input_TrustStore() {
        return holder.format("Input.TrustStore");
    }

    /**
     * Input TrustStore Text
     */
    public static Localizable _Input_TrustStore() {
        return new Localizable(holder, "Input.TrustStore");
    }

    /**
     * Enable Password checkbox text
     */
    public static String PasswordUsageChecked_NoPassword() {
        return holder.format("PasswordUsageChecked.NoPassword");
    }

    /**
     * Enable Password checkbox text
     */
    public static Localizable _PasswordUsageChecked_NoPassword() {
        return new Localizable(holder, "PasswordUsageChecked.NoPassword");
    }

    /**
     * Test status text
     */
    public static String Test_Status() {
        return holder.format("Test.Status");
    }

    /**
     * Test status text
     */
    public static Localizable _Test_Status() {
        return new Localizable(holder, "Test.Status");
    }

    /**
     * No Branch Found Text
     */
    public static String No_Branch_Found() {
        return holder.format("No.Branch.Found");
    }

    /**
     * No Branch Found Text
     */
    public static Localizable _No_Branch_Found() {
        return new Localizable(holder, "No.Branch.Found");
    }

    /**
     * No Test Found Text
     */
    public static String No_Test_Found() {
        return holder.format("No.Test.Found");
    }

    /**
     * No Test Found Text
     */
    public static Localizable _No_Test_Found() {
        return new Localizable(holder, "No.Test.Found");
    }
    
}
