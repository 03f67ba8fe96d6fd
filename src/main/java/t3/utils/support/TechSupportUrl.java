/*
 * Appends query parameters for contact details, edition, version, operating system and priority
 * support to the tech support URL. User licenses supply names, company and email. Other entitled
 * licenses supply only an account email, and unentitled licenses supply none of these. Blank
 * values are skipped.
 */
package t3.utils.support;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import t3.common.account.AccountDetails;
import t3.common.account.AccountManager;
import t3.common.license.ActiveLicense;
import t3.common.license.License;
import t3.common.license.expired.ExpiredState;
import t3.common.license.user.SupportLevel;
import t3.common.license.user.UserLicense;
import t3.utils.AppContext;
import app.utils.OperatingSystem;
import t3.utils.UrlBuilder;
import t3.utils.props.ResultSourceRegistry;

public class TechSupportUrl {

	private TechSupportUrl(){}
	
	public static UrlBuilder  buildUrl(){
		// The nested calls run innermost first, so email is added first and priority support last.
		UrlBuilder url = addParam(addParam(addParam(addParam(addParam(addParam(addParam(addParam(UrlBuilder.TECH_SUPPORT_URL,"email", 
				getEmail()),"company",getCompany()),"firstname",getFirstName()),
				"lastname",getLastName()),"TICKET.studio_3t_edition",getStudioEdition()),
				"TICKET.studio_3t_version",getStudioVersion()),"TICKET.operating_system",
				getOperatingSystem()),"TICKET.priority_support",getPrioritySupport());
		Logger.debug("Generated url:" + url.getUrl());
		return url;
	}
	
	private static UrlBuilder addParam(UrlBuilder url, String param,String value){
		Objects.requireNonNull(url);
		// A null or blank value leaves the URL unchanged, which is how the getters below leave a
		// field out.
		if(StringUtils.isBlank(param)||StringUtils.isBlank(value)){
			Logger.debug("key or value is blank to generate query param for tech support url");
			return url;
		}else{
			return new UrlBuilder(url.getUrl()).withParam(param, value);
		}
	}
	
	private static String getEmail(){
		if(isNotEntitled()){
			return null;
		}else if(isLicensedUser()){
			return ResultSourceRegistry.getInstance().getEmail();
		}else{
			// A missing account yields null, which addParam skips.
			AccountDetails details = AccountManager.INSTANCE.getAccountDetails();
			return details!=null?details.getEmail():null;
		}
		
	}
	
	private static String getCompany(){
		if(isNotEntitled()){
			return null;
		}
		// The cast relies on the isLicensedUser check just before it.
		return isLicensedUser() ? ((UserLicense) getAppState()).getCompany():null;
	}
	
	private static String getFirstName(){
		if(isNotEntitled()){
			return null;
		}
		return isLicensedUser()?ResultSourceRegistry.getInstance().getFirstName():null;
	}
	
	private static String getLastName(){
		if(isNotEntitled()){
			return null;
		}
		return isLicensedUser()?ResultSourceRegistry.getInstance().getLastName():null;
	}
	
	private static String getStudioEdition(){
		return isNotEntitled()? null:getAppState().getEdition().toString();
	}
	
	private static String getStudioVersion(){
		return AppContext.getAppInfo().getFullVersion();
	}
	
	private static String getOperatingSystem(){
		// The constant name is lower-cased and then capitalized, so only its first letter is
		// upper-case; OTHER maps to null, so no parameter is sent.
		String osType = OperatingSystem.get().name().toLowerCase();
		if ("other".equals(osType)) {
			Logger.warn("os name not found");
			return null;
		}
		return StringUtils.capitalize(osType);
	}
	
	private static String getPrioritySupport(){
		if(isNotEntitled()){
			return null;
		}else if(isLicensedUser()){
			UserLicense s=(UserLicense)getAppState();
			// Only priority support sends the string true; any other level leaves the parameter
			// out.
			return SupportLevel.PRIORITY.equals(s.getSupportLevel())?Boolean.TRUE.toString():null;
		}else {
			return null;
		}
	}
	
	private static boolean isLicensedUser(){
		return getAppState() instanceof  UserLicense;
	}
	
	private static License getAppState() {
		return AppContext.getLicense();
	}
	
	// only unrestricted active or expired licenses pass their details on to the support form
	private static boolean isNotEntitled(){
		// && binds tighter than ||, so a restricted license is never entitled, whatever its type.
		return getAppState().isRestricted() || 
				!(getAppState() instanceof ActiveLicense)&&
				!(getAppState() instanceof ExpiredState);
	}
}
