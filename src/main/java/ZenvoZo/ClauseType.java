/*
 * Enumerates clause kinds, from None through Full, as plain constants without fields.
 */
package ZenvoZo;

public enum ClauseType {

    None,
    Where,
    Join,
    Grouping,
    Having,
    OrderBy,
    Limit,
    Offset,
    SubSelect,
    Union,
    SelectListItem,
    Full
};
