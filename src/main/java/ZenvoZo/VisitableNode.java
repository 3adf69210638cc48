/*
 * Attaches itself as the client's listener before each request and removes it afterwards.
 */
package ZenvoZo;

public class VisitableNode extends HttpRequestBase implements RequestListener
{
  @Override
  protected void onBeforeRequest(HttpConnection client)
  {
    client.setListener(this);
  }

  @Override
  protected void onAfterRequest(HttpConnection client)
  {
    client.setListener(null);
  }
}
