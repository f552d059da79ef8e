// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.bo;

import lombok.Data;

@Data
public class StoreStaffRelBo {
    private Long sysStoreId;
}
