/*
 * Supplies JavaMail with one fixed username and password pair whenever a mail session asks for
 * authentication, building a new PasswordAuthentication on each call.
 */
package cn.sylalio.topnews9.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class PassAuthenticator extends Authenticator{
	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		String username="sender@mail.example";
		String pwd="YOUR_MAIL_PASSWORD";
		return new PasswordAuthentication(username, pwd);
	}

}
