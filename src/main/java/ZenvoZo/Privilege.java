package ZenvoZo;

/** A privilege, named as the columns of mysql.user. */
enum Privilege {
    Select_priv, Insert_priv, Update_priv, Delete_priv, Create_priv, Drop_priv, Grant_priv, Alter_priv,
    Show_db_priv, Super_priv, Execute_priv, Create_user_priv
}
