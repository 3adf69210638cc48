package ZenvoZo;

public class VisitableNode extends HttpRequestBase implements RequestListener
{
  @Override
  protected void onBeforeRequest(RequestClient client)
  {
    client.setListener(this);
  }

  @Override
  protected void onAfterRequest(RequestClient client)
  {
    client.setListener((RequestListener) null);
  }
}
