/*
 * Rewrites the select-list columns of query nodes in place. Joined nodes are not rewritten
 * directly. Instead, the visitor recurses into their left and right children until it reaches
 * plain query nodes, and every column is passed through the same ColumnRewriter.
 */
package ZenvoZo;

import java.util.List;

final class ItemRewriter extends StatementVisitor
{

    private final ColumnRewriter rewriter;

    public ItemRewriter(StatementVisitor parent, List<Exception> exceptions) 
    {
        super(parent, exceptions);
        this.rewriter = new ColumnRewriter();
    }

    @Override
    public void visit(QueryStatement stm, ErrorCallback ecb) throws Exception
    {
        if(!(stm instanceof QueryNode)) 
        {
            // Statements that are not query nodes are left untouched.
            return;
        } 
        if(stm instanceof JoinedQueryNode) 
        {
            JoinedQueryNode joinedNode = (JoinedQueryNode)stm;
            this.visit((QueryStatement)joinedNode.getLeftChild(), ecb);
            this.visit((QueryStatement)joinedNode.getRightChild(), ecb);
            return;
        }
        ColumnList cl = stm.getColumns();
        for(int i = 0; i < cl.size(); ++i) 
        {
            NamedNodeBase column = stm.getColumns().get(i);
            NamedNodeBase rewritten = TreeRewriter.rewrite(column, null, this.rewriter);
            // A slot is replaced only when the rewrite returns a different object, so columns that
            // were not changed keep their original instance.
            if(column != rewritten) 
            {
                cl.set(i, rewritten);
            } 
        } 
        stm.setColumns(cl);
    } 
}
