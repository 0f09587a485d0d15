package oracle.iam.identity.usermgmt.dao;

import java.util.List;

import oracle.iam.platform.Platform;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The proxies on the operational database's pxd table.
 */
public class ProxyDAO {

    private static final ProxyDAO INSTANCE = new ProxyDAO();

    private ProxyDAO() {
    }

    public static ProxyDAO getInstance() {
        return INSTANCE;
    }

    /**
     * With asOriginalUser, the proxies that the user gave; otherwise those that name the user as
     * proxy.
     */
    public List<ProxyDTO> getProxyList(long userKey, boolean asOriginalUser) {
        String column = asOriginalUser ? "pxd_orig_usr_key" : "pxd_proxy_key";
        return new JdbcTemplate(Platform.getOperationalDS()).query(
                "select pxd_key, pxd_start_date, pxd_end_date from pxd where " + column + " = ? order by pxd_key",
                (resultSet, row) -> new ProxyDTO(resultSet.getLong(1), resultSet.getTimestamp(2), resultSet.getTimestamp(3)),
                userKey);
    }

    /**
     * Saves the proxy's end date and last-updated date.
     */
    public void updateProxy(ProxyDTO proxy) {
        new JdbcTemplate(Platform.getOperationalDS()).update(
                "update pxd set pxd_end_date = ?, pxd_update = ? where pxd_key = ?",
                proxy.getEndDate(), proxy.getLastUpdatedDate(), proxy.getId());
    }

    public void deleteProxy(long proxyKey) {
        new JdbcTemplate(Platform.getOperationalDS()).update("delete from pxd where pxd_key = ?", proxyKey);
    }
}
