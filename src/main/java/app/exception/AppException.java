/*
 * Unchecked exception that carries only a message, so methods that throw it need not declare it.
 */
package app.exception;

public class AppException extends RuntimeException
{
	private static final long serialVersionUID = 3936494538949724968L;

	public AppException(String message)
	{
		super(message);
	}
}
